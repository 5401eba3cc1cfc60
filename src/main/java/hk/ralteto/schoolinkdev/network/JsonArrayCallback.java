package hk.ralteto.schoolinkdev.network;

import com.google.gson.JsonArray;

/**
 * Hands the body of a 2xx answer, read as a lenient JSON array, to the callback (see BodyCallback).
 */
public class JsonArrayCallback extends BodyCallback<JsonArray> {
    public JsonArrayCallback(APIHttpClient.FutureCallback<JsonArray> callback) {
        super(callback);
    }

    @Override
    protected JsonArray parse(String body) {
        return APIHttpClient.parseForJsonArray(body);
    }
}
