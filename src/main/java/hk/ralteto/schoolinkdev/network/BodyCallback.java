package hk.ralteto.schoolinkdev.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the body of a 2xx answer, as read by parse, to onGetData. A failed call, another status
 * or a body that parse cannot read goes to onException (status 0 when there was no answer). Runs
 * on OkHttp's thread.
 */
public abstract class BodyCallback<T> implements Callback {
    private final APIHttpClient.FutureCallback<T> callback;

    protected BodyCallback(APIHttpClient.FutureCallback<T> callback) {
        this.callback = callback;
    }

    protected abstract T parse(String body);

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onException(0, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        int statusCode = response.code();
        T data;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP status " + statusCode);
            }
            data = parse(body.string());
        } catch (IOException | RuntimeException e) {
            callback.onException(statusCode, e);
            return;
        }
        callback.onGetData(statusCode, data);
    }
}
