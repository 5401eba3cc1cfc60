/*
 * Stores the message-type list that the server returns through MessageTypes, then posts the screen
 * change to the UI thread. There it hides the progress, asks MainActivity to fetch messages and
 * picks the next screen from the customer's modules. A failure leaves the login screen showing,
 * with both login buttons usable again and a network error dialog.
 */
package hk.ralteto.schoolinkdev.fragments.login;

import android.app.Activity;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.fragments.AboutFragment;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * Last step of the login: stores the message types, starts the message sync and leaves the login
 * screen the way StartupFragment does for a logged-in user.
 */
public class MessageTypesCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final LoginFragment fragment;

    public MessageTypesCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetData(int statusCode, JsonObject data) {
        // The types are stored before any UI work is posted, so the message fetch and the next
        // screen already see them.
        MessageTypes.handleJsonArray(data.getAsJsonArray("data"));
        fragment.runOnUiThread(() -> {
            Activity activity = fragment.getActivity();
            fragment.hideProgress();
            ((MainActivity) activity).fetchMessages(false);
            // Customers with the send-message module go to the landing screen; others get the
            // sliding menu enabled and the About screen in place of login.
            if (((SchooLinkApplication) activity.getApplication()).getCustomerInfo().hasSendMessageModule()) {
                fragment.goToLanding();
            } else {
                fragment.enableSlidingMenu();
                fragment.switchFragment(new AboutFragment());
            }
        });
    }

    @Override
    public void onException(int statusCode, Exception error) {
        // Clears isGoogleLogin and re-enables both buttons so that the user can start another
        // login attempt from the same screen.
        fragment.runOnUiThread(() -> {
            fragment.hideProgress();
            fragment.loginButton.setEnabled(true);
            fragment.googleLogInButton.setEnabled(true);
            fragment.isGoogleLogin = false;
            UIHelpers.showNetworkErrorDialog(fragment.getActivity(), null);
        });
    }
}
