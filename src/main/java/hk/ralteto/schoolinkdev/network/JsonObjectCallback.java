package hk.ralteto.schoolinkdev.network;

import com.google.gson.JsonObject;

/**
 * Hands the body of a 2xx answer, read as a lenient JSON object, to the callback (see BodyCallback).
 */
public class JsonObjectCallback extends BodyCallback<JsonObject> {
    public JsonObjectCallback(APIHttpClient.FutureCallback<JsonObject> callback) {
        super(callback);
    }

    @Override
    protected JsonObject parse(String body) {
        return APIHttpClient.parseForJsonObject(body);
    }
}
