package hk.ralteto.schoolinkdev.network;

import A4.A_2;

import F6.i_2;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.l_2;

import g7.u_2;
import g7.v_2;

import h7.g_2;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import k7.o;

/**
 * All configuration is static. init must run before any request, because baseUrl and apiKey are
 * assigned only there. Before that, getAbsoluteUrl builds "null" + url.
 */
public class APIHttpClient {
    public static String baseUrl;
    public static String host;
    public static String apiKey;
    public static APIHttpClient instance;
    public v_2 httpClient;

    public APIHttpClient() {
        u_2 builder = new u_2();
        builder.s = g_2.b();
        builder.t = g_2.b();
        httpClient = new v_2(builder);
    }

    /**
     * The client is created on first use. The request helpers call this so the shared client
     * always exists before it is used.
     */
    public static APIHttpClient getInstance() {
        if (instance == null) {
            instance = new APIHttpClient();
        }
        return instance;
    }

    /**
     * Every request carries the key header and the fixed API version "2.1". apiKey has a value
     * only after init has run.
     */
    public static A_2 newRequest(String url) {
        A_2 request = new A_2(4);
        request.k(url);
        // make sure the shared client exists
        getInstance();
        request.a("SchooLinkKey", apiKey);
        request.a("ApiVersion", "2.1");
        return request;
    }

    public static void init(Context context) {
        host = JsonHelper.getDomain(context);
        String domain = JsonHelper.getDomain(context);
        baseUrl = domain == null ? null : "https://" + domain;
        // The key is derived from the reversed domain, for example "abc.hk" becomes "kh.cba",
        // which is then passed to JsonHelper.encode.
        apiKey = JsonHelper.encode(new StringBuilder(JsonHelper.getDomain(context)).reverse().toString());
    }

    public static String getAbsoluteUrl(String url) {
        getInstance();
        return baseUrl + url;
    }

    public static void getString(String url, FutureCallback<String> callback) {
        S1.b_2 request = new S1.b_2(newRequest(getAbsoluteUrl(url)));
        new o(getHttpClient(), request).e(okStringCallback(callback));
    }

    @Keep
    public static void getExternalString(String url, FutureCallback<String> callback) {
        S1.b_2 request = new S1.b_2(newRequest(url));
        new o(getHttpClient(), request).e(okStringCallback(callback));
    }


    public static void getJsonObject(String url, FutureCallback<JsonObject> callback) {
        S1.b_2 request = new S1.b_2(newRequest(getAbsoluteUrl(url)));
        new o(getHttpClient(), request).e(APIHttpClient.okJsonObjectCallback(callback));
    }

    public static void post(String url, Map<String,String> postParams, FutureCallback<JsonObject> callback) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // Each name and its value are encoded with the same character set and added at the same
        // index, so the two lists stay paired.
        for (String name : postParams.keySet()) {
            String value = postParams.get(name);
            i_2.e(name, "name");
            i_2.e(value, "value");
            names.add(v7.a_2.b(name, 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false, 91));
            values.add(v7.a_2.b(value, 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false, 91));
        }
        g7.A_2 requestBody = new g7.m_2(names, values);
        A_2 request = newRequest(getAbsoluteUrl(url));
        request.i(requestBody);
        new o(getHttpClient(), new S1.b_2(request)).e(okJsonObjectCallback(callback));
    }

    /**
     * For a body the caller has already built. The headers from newRequest are still added.
     */
    public static void post(String url, g7.A_2 postParams, FutureCallback<JsonObject> callback) {
        A_2 request = newRequest(getAbsoluteUrl(url));
        request.i(postParams);
        new o(getHttpClient(), new S1.b_2(request)).e(okJsonObjectCallback(callback));
    }

    public static v_2 getHttpClient() {
        return getInstance().httpClient;
    }

    public static g7.d_2 okStringCallback(FutureCallback<String> callback) {
        return new StringCallback(callback);
    }

    public static g7.d_2 okJsonObjectCallback(FutureCallback<JsonObject> callback) {
        return new JsonObjectCallback(callback);
    }

    public static g7.d_2 okJsonArrayCallback(FutureCallback<JsonArray> callback) {
        return new JsonArrayCallback(callback);
    }

    public static JsonArray parseForJsonArray(String jsonResultString) {
        I4.a_2 reader = new I4.a_2(new StringReader(jsonResultString));
        reader.o = 1;
        // The cast throws ClassCastException when the top-level value is of another JSON type.
        return (JsonArray) c2.a_2.m(reader);
    }

    public static JsonObject parseForJsonObject(String jsonResultString) {
        I4.a_2 reader = new I4.a_2(new StringReader(jsonResultString));
        reader.o = 1;
        return (JsonObject) c2.a_2.m(reader);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(JsonObject jsonObject, Class<T> cls) {
        l_2 builder = new l_2();
        Gson gson = new Gson(builder);
        H4.a_2<T> typeToken = new H4.a_2<>(cls);
        if (jsonObject == null) {
            return null;
        }
        JsonTreeReader reader = new JsonTreeReader(JsonTreeReader.t);
        reader.p = new Object[32];
        reader.q = 0;
        reader.r = new String[32];
        reader.s = new int[32];
        reader.A0(jsonObject);
        int oldStrictness = reader.o;
        if (oldStrictness == 2) {
            reader.o = 1;
        }
        // Stays true until the first token is read. This lets an EOF on empty input return null,
        // while an EOF later becomes JsonSyntaxException.
        boolean isEmpty = true;
        try {
            reader.j0();
            isEmpty = false;
            TypeAdapter adapter = gson.a(typeToken);
            Class rawType = typeToken.a;
            Object result = adapter.b(reader);
            Class wrappedType = E4.g_2.m(rawType);
            // An adapter that returns an object of another type fails here with ClassCastException
            // instead of failing later at the caller's cast.
            if (result != null && !wrappedType.isInstance(result)) {
                throw new ClassCastException("Type adapter '" + adapter + "' returned wrong type; requested "
                        + rawType + " but got instance of " + String.valueOf(result.getClass())
                        + "\nVerify that the adapter was registered for the correct type.");
            }
            return (T) result;
        } catch (EOFException e) {
            // an empty document yields null
            if (isEmpty) {
                return null;
            }
            throw new JsonSyntaxException(e);
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        } catch (AssertionError e) {
            throw new AssertionError("AssertionError (GSON 2.14.0): " + e.getMessage(), e);
        } finally {
            // Runs on every path, including the early null return, so the reader's previous mode
            // is always restored.
            reader.m0(oldStrictness);
        }
    }


    @Keep
    public interface FutureCallback<T> extends APIHttpResponseHandler{
        void onGetData(int statusCode, T data);
    }

    @Keep
    public interface APIHttpResponseHandler {
        void onException(int statusCode,Exception error);
    }

}
