// Stand-in for Huawei Mobile Services' com.huawei.hms.aaid.HmsInstanceId (the HMS libraries cannot be
// had here). getToken makes a push token on this device for the app id and scope, keeps it in the
// app's preferences and returns the kept one on later calls; without an app id it fails as HMS does.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.math.BigInteger;
import java.security.SecureRandom;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(907135000, "app id is missing");
        }
        SharedPreferences prefs = context.getSharedPreferences("hms_instance_id", Context.MODE_PRIVATE);
        String key = appId + "/" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = String.format("%064x", new BigInteger(256, new SecureRandom()));
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
