package hk.ralteto.schoolinkdev.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the body of a 2xx answer as text to onGetData. A failed call, another status or an
 * unreadable body goes to onException (status 0 when there was no answer). Runs on OkHttp's thread.
 */
public class StringCallback implements Callback {
    private final APIHttpClient.FutureCallback<String> callback;

    public StringCallback(APIHttpClient.FutureCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onException(0, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        int statusCode = response.code();
        String data;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP status " + statusCode);
            }
            data = body.string();
        } catch (IOException e) {
            callback.onException(statusCode, e);
            return;
        }
        callback.onGetData(statusCode, data);
    }
}
