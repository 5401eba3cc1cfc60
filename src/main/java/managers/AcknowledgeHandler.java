package managers;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * Runs the continuation once the server confirms the acknowledgement; otherwise the emergency
 * dialog stays up so it can be acknowledged again.
 */
public class AcknowledgeHandler implements APIHttpClient.FutureCallback<JsonObject> {
    private final Runnable callback;

    public AcknowledgeHandler(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onGetData(int statusCode, JsonObject json) {
        if (json.get("success").getAsBoolean()) {
            callback.run();
        }
    }

    @Override
    public void onException(int statusCode, Exception error) {
        error.printStackTrace();
    }
}
