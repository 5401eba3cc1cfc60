package requests;

import com.google.gson.JsonObject;

import org.json.JSONException;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.AppUserTypes;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * Stores the default user of a /api/getUserInfo response ("data.user", the same form as at
 * login) and the user types ("data.userTypes"), then runs the continuation.
 */
public class UserInfoCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final Runnable callback;

    public UserInfoCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onGetData(int statusCode, JsonObject json) {
        if (json.get("success").getAsBoolean()) {
            AppUser.updateDefaultUser(json.getAsJsonObject("data").getAsJsonObject("user"));
            // The answer carries the school's user types too, stored as at login (no context is read).
            try {
                AppUserTypes.handleJSONArray(null, json.getAsJsonObject("data").getAsJsonArray("userTypes"));
            } catch (JSONException e) {
                onException(statusCode, e);
                return;
            }
            callback.run();
        }
    }

    @Override
    public void onException(int statusCode, Exception error) {
        error.printStackTrace();
    }
}
