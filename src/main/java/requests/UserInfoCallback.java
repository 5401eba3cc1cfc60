package requests;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * Stores the default user of a /api/getUserInfo response ("data.user", the same form as at
 * login), then runs the continuation.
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
            callback.run();
        }
    }

    @Override
    public void onException(int statusCode, Exception error) {
        error.printStackTrace();
    }
}
