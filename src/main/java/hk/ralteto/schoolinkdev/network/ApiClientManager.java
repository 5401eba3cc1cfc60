package hk.ralteto.schoolinkdev.network;

import com.google.gson.JsonArray;

import okhttp3.Request;

/**
 * The second client, for the "/rest/..." paths. It shares the base URL and the key headers set by
 * APIHttpClient.init, has its own OkHttp client and reads each answer as a JSON array.
 */
public class ApiClientManager extends APIHttpClient {
    private static ApiClientManager instance;

    public static ApiClientManager getInstance() {
        if (instance == null) {
            instance = new ApiClientManager();
        }
        return instance;
    }

    public static void get(String url, FutureCallback<JsonArray> callback) {
        Request request = newRequest(getAbsoluteUrl(url)).build();
        getInstance().httpClient.newCall(request).enqueue(okJsonArrayCallback(callback));
    }
}
