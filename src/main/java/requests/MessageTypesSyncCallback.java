package requests;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.message.MessageTypes;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * Stores the message types of a /api/getMessageTypes response ("data" is the list), then runs the
 * continuation.
 */
public class MessageTypesSyncCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final Runnable callback;

    public MessageTypesSyncCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onGetData(int statusCode, JsonObject json) {
        if (json.get("success").getAsBoolean()) {
            MessageTypes.handleJsonArray(json.getAsJsonArray("data"));
            callback.run();
        }
    }

    @Override
    public void onException(int statusCode, Exception error) {
        error.printStackTrace();
    }
}
