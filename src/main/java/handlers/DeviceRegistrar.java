package handlers;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import java.util.WeakHashMap;

/**
 * Gets the device's push registration and tells the server which device and push token belong to
 * the signed-in user.
 */
public class DeviceRegistrar {

    /**
     * Stores the FCM token under "gcm-token" (the value LocaleHelper.getRegistrationId reads), then
     * runs the next step, also when no token could be had. On HCM devices the token comes from
     * MainActivity's HMS token fetch, so the step runs at once.
     */
    public static void requestRegistrationId(Activity activity, Runnable step) {
        if (LocaleHelper.isHcmEnabled(activity)) {
            step.run();
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                PreferenceHelper.getSharedPreferences(activity).edit().putString("gcm-token", task.getResult()).apply();
            }
            step.run();
        });
    }

    /**
     * POST /api/registerUserDevice with the default user, this device's udid and type, and the
     * registration id and push token that are known.
     */
    public static void registerDevice(Context context, String registrationId, String token) {
        AppUser defaultUser = AppUser.getDefaultUser();
        if (defaultUser == null) {
            return;
        }
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("userID", Integer.toString(defaultUser.userID));
        params.put("udid", LocaleHelper.getDeviceId(context));
        params.put("deviceType", LocaleHelper.getDeviceType(context));
        if (registrationId != null) {
            params.put("registrationId", registrationId);
        }
        if (token != null) {
            params.put("token", token);
        }
        APIHttpClient.post("/api/registerUserDevice", params, new APIHttpClient.FutureCallback<JsonObject>() {
            @Override
            public void onGetData(int statusCode, JsonObject data) {
            }

            @Override
            public void onException(int statusCode, Exception error) {
            }
        });
    }
}
