package requests;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * Runs the continuation (registering the device again) when the server does not confirm this
 * device for the user.
 */
public class VerifyUserDeviceCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final Runnable callback;

    public VerifyUserDeviceCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onGetData(int statusCode, JsonObject json) {
        if (!json.get("success").getAsBoolean()) {
            callback.run();
        }
    }

    @Override
    public void onException(int statusCode, Exception error) {
        error.printStackTrace();
    }
}
