/*
 * Sends the app's API calls through one shared OkHttp client held in a lazily created singleton.
 * init derives the host, base URL and API key from the domain that JsonHelper returns, so it must
 * run before any request is made. newRequest then adds the key and API version headers to each
 * request. The get and post helpers join relative paths to baseUrl, enqueue the call
 * asynchronously and hand the response to a callback wrapper that reports to a FutureCallback.
 * Static parse helpers turn response text into Gson trees or typed objects.
 */
package hk.ralteto.schoolinkdev.network;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import java.io.StringReader;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class APIHttpClient {
    public static String baseUrl;
    public static String host;
    public static String apiKey;
    public static APIHttpClient instance;
    public static Context context;
    public OkHttpClient httpClient;

    public APIHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = builder.build();
    }

    /**
     * Creates the instance on first use and returns the same one afterwards, so all requests share
     * one OkHttpClient and its connection pool.
     */
    public static APIHttpClient getInstance() {
        if (instance == null) {
            instance = new APIHttpClient();
        }
        return instance;
    }

    /**
     * apiKey must already be set by init, because the header value is added as it is.
     */
    public static Request.Builder newRequest(String url) {
        Request.Builder request = new Request.Builder();
        request.url(url);
        // make sure the shared client exists
        getInstance();
        request.addHeader("SchooLinkKey", apiKey);
        request.addHeader("ApiVersion", "2.1");
        return request;
    }

    public static void init(Context context) {
        host = JsonHelper.getDomain(context);
        String domain = JsonHelper.getDomain(context);
        baseUrl = domain == null ? null : "https://" + domain;
        apiKey = domain == null ? null : JsonHelper.encode(new StringBuilder(domain).reverse().toString());
    }

    public static void setContext(Context context) {
        APIHttpClient.context = context;
    }

    /**
     * The two are joined without a separator, so a path such as /api/x is appended directly after
     * the domain.
     */
    public static String getAbsoluteUrl(String url) {
        getInstance();
        return baseUrl + url;
    }

    public static void getString(String url, FutureCallback<String> callback) {
        Request request = newRequest(getAbsoluteUrl(url)).build();
        getHttpClient().newCall(request).enqueue(okStringCallback(callback));
    }

    /**
     * Unlike getString, the URL is used exactly as given rather than joined to baseUrl, but it
     * still carries the API key headers.
     */
    @Keep
    public static void getExternalString(String url, FutureCallback<String> callback) {
        Request request = newRequest(url).build();
        getHttpClient().newCall(request).enqueue(okStringCallback(callback));
    }


    public static void getJsonObject(String url, FutureCallback<JsonObject> callback) {
        Request request = newRequest(getAbsoluteUrl(url)).build();
        getHttpClient().newCall(request).enqueue(APIHttpClient.okJsonObjectCallback(callback));
    }

    /**
     * Each map entry becomes a form-encoded field, and because OkHttp's FormBody rejects null
     * values, every value must be non-null.
     */
    public static void post(String url, Map<String,String> postParams, FutureCallback<JsonObject> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (String name : postParams.keySet()) {
            String value = postParams.get(name);
            form.add(name, value);
        }
        RequestBody requestBody = form.build();
        Request.Builder request = newRequest(getAbsoluteUrl(url));
        request.post(requestBody);
        getHttpClient().newCall(request.build()).enqueue(okJsonObjectCallback(callback));
    }

    public static void post(String url, RequestBody postParams, FutureCallback<JsonObject> callback) {
        Request.Builder request = newRequest(getAbsoluteUrl(url));
        request.post(postParams);
        getHttpClient().newCall(request.build()).enqueue(okJsonObjectCallback(callback));
    }

    public static OkHttpClient getHttpClient() {
        return getInstance().httpClient;
    }

    public static Callback okStringCallback(FutureCallback<String> callback) {
        return new StringCallback(callback);
    }

    public static Callback okJsonObjectCallback(FutureCallback<JsonObject> callback) {
        return new JsonObjectCallback(callback);
    }

    public static Callback okJsonArrayCallback(FutureCallback<JsonArray> callback) {
        return new JsonArrayCallback(callback);
    }

    /**
     * The lenient reader accepts some non-standard JSON, and the cast throws ClassCastException if
     * the top-level value is not an array.
     */
    public static JsonArray parseForJsonArray(String jsonResultString) {
        JsonReader reader = new JsonReader(new StringReader(jsonResultString));
        reader.setStrictness(Strictness.LENIENT);
        return (JsonArray) JsonParser.parseReader(reader);
    }

    public static JsonObject parseForJsonObject(String jsonResultString) {
        JsonReader reader = new JsonReader(new StringReader(jsonResultString));
        reader.setStrictness(Strictness.LENIENT);
        return (JsonObject) JsonParser.parseReader(reader);
    }

    /**
     * Returns null for null input. Otherwise a new Gson instance maps the object's fields onto
     * cls.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(JsonObject jsonObject, Class<T> cls) {
        if (jsonObject == null) {
            return null;
        }
        return new Gson().fromJson(jsonObject, cls);
    }


    /**
     * Success and failure arrive through one object: onGetData receives the status code and parsed
     * data, and onException is inherited from APIHttpResponseHandler.
     */
    @Keep
    public interface FutureCallback<T> extends APIHttpResponseHandler{
        void onGetData(int statusCode, T data);
    }

    @Keep
    public interface APIHttpResponseHandler {
        void onException(int statusCode,Exception error);
    }

}
