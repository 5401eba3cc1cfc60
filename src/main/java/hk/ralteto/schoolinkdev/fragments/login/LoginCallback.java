package hk.ralteto.schoolinkdev.fragments.login;

import android.view.View;

import com.google.gson.JsonObject;

import org.json.JSONException;

import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppUserTypes;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * Answer of a login request: the result goes to checkLoginStatus; without one the login screen
 * is usable again and a network error is shown.
 */
public class LoginCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final LoginFragment fragment;

    public LoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetData(int statusCode, JsonObject data) {
        // A successful answer carries the school's user types, which checkLoginStatus and the
        // menus ask for the user's permissions.
        if (data.get("success").getAsBoolean()) {
            try {
                AppUserTypes.handleJSONArray(fragment.getContext(), data.getAsJsonObject("data").getAsJsonArray("userTypes"));
            } catch (JSONException e) {
                onException(statusCode, e);
                return;
            }
        }
        fragment.checkLoginStatus(data);
    }

    @Override
    public void onException(int statusCode, Exception error) {
        fragment.runOnUiThread(() -> {
            fragment.hideProgress();
            fragment.mainView.setVisibility(View.VISIBLE);
            fragment.loginButton.setEnabled(true);
            fragment.googleLogInButton.setEnabled(true);
            fragment.isGoogleLogin = false;
            UIHelpers.showNetworkErrorDialog(fragment.getActivity(), null);
        });
    }
}
