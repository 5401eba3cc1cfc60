/*
 * Sets the account balance title each time the screen resumes and does nothing else.
 */
package payment;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;

public class PaymentFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_account_balance);
    }
}
