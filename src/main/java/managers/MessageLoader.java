package managers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.message.Messages;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import java.util.HashMap;

/**
 * Fetches one message of one user and stores it the way the message list sync does, so
 * Messages.findMessage finds it afterwards.
 */
public class MessageLoader {
    public static void load(int messageID, int userID, final MessageLoadListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("messageID", Integer.toString(messageID));
        params.put("userID", Integer.toString(userID));

        APIHttpClient.post("/api/getMessage", params, new APIHttpClient.FutureCallback<JsonObject>() {
            @Override
            public void onGetData(int statusCode, JsonObject json) {
                // data holds one entry in the same form as a message list entry
                if (json.get("success").getAsBoolean()) {
                    JsonArray messages = new JsonArray();
                    messages.add(json.getAsJsonObject("data"));
                    Messages.handleMultipleMessages(0, messages);
                    listener.onMessageLoaded();
                } else {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onException(int statusCode, Exception error) {
                listener.onLoadFailed();
            }
        });
    }
}
