package hk.ralteto.schoolinkdev.fragments;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;

import handlers.CustomerInfoCallback;

import hk.ralteto.schoolinkdev.base.BaseActionBarActivity;
import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginPageTypeOneFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginPageTypeThreeFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginPageTypeTwoFragment;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * This fragment is used to start the app. This will check if the user is logged in. If yes, start
 * the main screen or hand over to the about fragment. If no, switch to the login fragment.
 *
 */
public class StartupFragment extends BaseFragment {
    /**
     * This key is not read anywhere in the code shown here.
     */
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // log activity
        tracker.send(new HitBuilders.EventBuilder().set("&ec", "App").set("&ea", "Open").build());

        // Runs after the app-open event is sent, so every launch is logged even if the customer
        // request fails.
        getCustomerInfo();
    }

    /**
     * This method will get the latest default customer info. If there is previously saved customer
     * info, it is used right away while a network request fetches the newest customer info.
     */
    public void getCustomerInfo() {
        CustomerInfo oldCustomerInfo = CustomerInfo.getDefaultCustomer(application);
        // With no saved customer, login checking waits for the network response, because
        // checkLoggedIn and startLoginFragment read application.getCustomerInfo().
        if (oldCustomerInfo == null) {
            // This is the first time we get customer info, do a quick request and then start app.
            APIHttpClient.getJsonObject("/api/getCustomerInfo",
                    new CustomerInfoCallback(() -> afterGetCustomer(), application));
        } else {
            // We have some old customer info, start app but also send request to fetch the latest info.
            BaseActionBarActivity activity = (BaseActionBarActivity) getActivity();
            // Nothing runs when this response arrives; this launch keeps using the saved customer
            // info.
            APIHttpClient.getJsonObject("/api/getCustomerInfo",
                    new CustomerInfoCallback(() -> { }, application));
            // Must be set before checkLoggedIn, which reads the customer's modules and login page
            // type from the application.
            application.customerInfo = oldCustomerInfo;
            checkLoggedIn();
        }
    }

    public void afterGetCustomer() {
        // The work is posted to the UI thread because checkLoggedIn updates the toolbar and
        // switches fragments.
        runOnUiThread(() -> checkLoggedIn());
    }

    /**
     * If the user has logged in, we start the main screen. If not, we start the login page.
     */
    public void checkLoggedIn() {
        ((BaseActionBarActivity) getActivity()).updateToolbarStyle();
        if (AppUser.getDefaultUser() == null) {
            startLoginFragment();
        } else {
            // A logged-in user lands on the main screen only when the customer has the
            // send-message module; otherwise the About screen is shown.
            if (application.getCustomerInfo().hasSendMessageModule()) {
                // Start the message fragment
                startMainFragment();
            } else {
                // Start the about fragment
                startAboutFragment();
            }
        }
    }

    public void startMainFragment() {
        goToLanding();
    }

    /**
     * Start the login page fragment. Depending on the login page type of the customer, we
     * will have different kind of login page.
     */
    public void startLoginFragment() {
        int loginPageType = application.getCustomerInfo().loginPageType;
        // A login page type outside 0 to 3 switches to nothing, so this fragment stays on screen.
        if (loginPageType == CustomerInfo.LOGIN_PAGE_DEFAULT) {
            switchFragment(new LoginFragment());
        } else if (loginPageType == CustomerInfo.LOGIN_PAGE_PASSWORD) {
            switchFragment(new LoginPageTypeOneFragment());
        } else if (loginPageType == CustomerInfo.LOGIN_PAGE_INFORMATION) {
            switchFragment(new LoginPageTypeTwoFragment());
        } else if (loginPageType == CustomerInfo.LOGIN_PAGE_SELECT_CUSTOMER) {
            switchFragment(new LoginPageTypeThreeFragment());
        }
    }

    public void startAboutFragment() {
        // The sliding menu is enabled for About because LoginFragment disables it on every resume.
        enableSlidingMenu();
        switchFragment(new AboutFragment());
    }
}
