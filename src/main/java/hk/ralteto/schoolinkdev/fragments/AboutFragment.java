/*
 * Inflates the about layout and fills it in onViewCreated from the application's customer info.
 * With no customer info the layout stays as inflated. The title is set on each resume.
 */
package hk.ralteto.schoolinkdev.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.models.CustomerInfo;

/**
 * The default customer's logo, name and app name.
 */
public class AboutFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomerInfo customer = application.getCustomerInfo();
        // application is set in BaseFragment.onAttach, which runs before onViewCreated, so it is
        // ready here.
        if (customer != null) {
            ((TextView) view.findViewById(R.id.about_customer_name)).setText(customer.getName());
            ((TextView) view.findViewById(R.id.about_app_name)).setText(customer.getAppName());
            // customerLogo goes through LocaleHelper.getImageUrl before ImageLoader loads it into
            // the view.
            ImageLoader.getInstance().displayImage(LocaleHelper.getImageUrl(getActivity(), customer.customerLogo),
                    (ImageView) view.findViewById(R.id.about_logo));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume, so it comes back when a screen pushed over this one is
        // popped.
        setTitle(R.string.menu_about);
    }
}
