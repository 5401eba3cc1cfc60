/*
 * Builds the spinner's rows once, when the adapter is created, by copying the customer names out
 * of the fragment's customerList.
 */
package adapters;

import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.fragments.login.LoginFragment;
import hk.ralteto.schoolinkdev.models.CustomerInfo;

/**
 * Customer choice on the login screen: position 0 is the prompt, position n is
 * fragment.customerList.get(n - 1).
 */
public class CustomerSpinnerAdapter extends ArrayAdapter<String> {

    public CustomerSpinnerAdapter(LoginFragment fragment, FragmentActivity activity) {
        super(activity, android.R.layout.simple_spinner_item);
        add(activity.getString(R.string.select_customer_prompt));
        // An empty customerList leaves the prompt as the only row, so no position maps to a
        // customer.
        for (CustomerInfo customer : fragment.customerList) {
            add(customer.getName());
        }
    }
}
