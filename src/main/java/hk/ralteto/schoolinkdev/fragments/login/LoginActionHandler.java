package hk.ralteto.schoolinkdev.fragments.login;

import android.view.View;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;

/**
 * UI actions of LoginFragment. Action 0: OK of the "select a customer" prompt opens the customer
 * list; 1: the user may not use the app; 2: the login failed.
 */
public class LoginActionHandler implements Runnable {
    private final LoginFragment fragment;
    private final int action;

    public LoginActionHandler(LoginFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                fragment.selectCustomer.performClick();
                break;
            case 1:
                fragment.hideProgress();
                fragment.loginButton.setEnabled(true);
                UIHelpers.showMessageDialog(fragment.getActivity(), R.string.login_no_user_title, R.string.login_no_user_message, null);
                break;
            case 2:
                fragment.hideProgress();
                // A skipped login page is shown again when the guest login fails.
                fragment.mainView.setVisibility(View.VISIBLE);
                fragment.loginButton.setEnabled(true);
                fragment.googleLogInButton.setEnabled(true);
                fragment.isGoogleLogin = false;
                UIHelpers.showMessageDialog(fragment.getActivity(), R.string.login_failed_title, R.string.login_failed_message, null);
                fragment.onLoginFailed();
                break;
        }
    }
}
