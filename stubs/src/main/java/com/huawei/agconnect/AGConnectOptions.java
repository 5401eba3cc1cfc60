// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.AGConnectOptions (the agconnect library
// cannot be had here). getString("client/app_id") walks the slash-separated path through the app's
// agconnect-services.json asset; a missing file or key gives null.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectOptions {
    private final Context context;

    AGConnectOptions(Context context) {
        this.context = context;
    }

    public String getString(String path) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            Object node = new JSONObject(out.toString("UTF-8"));
            for (String part : path.split("/")) {
                if (!(node instanceof JSONObject) || !((JSONObject) node).has(part)) {
                    return null;
                }
                node = ((JSONObject) node).get(part);
            }
            return String.valueOf(node);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
