package push;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * A push payload's extras as one JSON object. Values holding JSON text (an object or an array,
 * such as "users") are parsed; every other value is kept as a string.
 */
public class PushPayload {
    public static JsonObject fromBundle(Bundle extras) {
        JsonObject json = new JsonObject();
        for (String key : extras.keySet()) {
            String value = String.valueOf(extras.get(key));
            json.addProperty(key, value);
            if (value.startsWith("{") || value.startsWith("[")) {
                try {
                    json.add(key, JsonParser.parseString(value));
                } catch (JsonParseException e) {
                    // Text such as a title "[Notice] ..." stays a string.
                }
            }
        }
        return json;
    }
}
