package hk.ralteto.schoolinkdev.network;

import com.google.gson.JsonArray;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the body of a 2xx answer, read as a lenient JSON array, to onGetData. A failed call,
 * another status or a body that is no JSON array goes to onException (status 0 when there was no
 * answer). Runs on OkHttp's thread.
 */
public class JsonArrayCallback implements Callback {
    private final APIHttpClient.FutureCallback<JsonArray> callback;

    public JsonArrayCallback(APIHttpClient.FutureCallback<JsonArray> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onException(0, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        int statusCode = response.code();
        JsonArray data;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP status " + statusCode);
            }
            data = APIHttpClient.parseForJsonArray(body.string());
        } catch (IOException | RuntimeException e) {
            callback.onException(statusCode, e);
            return;
        }
        callback.onGetData(statusCode, data);
    }
}
