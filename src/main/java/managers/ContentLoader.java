package managers;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.ReceiveEmergencyActivity;
import hk.ralteto.schoolinkdev.SchedulePopupActivity;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import java.util.HashMap;

/**
 * Fetches the HTML of an emergency record or a substitute schedule for the default user and hands
 * it to the listener. The emergency popup is retried until its maxAttempts; a popup that gets
 * nothing finishes.
 */
public class ContentLoader {
    public static void load(final ReceiveEmergencyActivity activity, final ContentListener listener) {
        // The acknowledgement is sent for this user.
        activity.user = AppUser.getDefaultUser();
        if (activity.user == null) {
            activity.finish();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userID", Integer.toString(activity.user.userID));
        params.put("recordID", Integer.toString(activity.recordID));

        post("/api/getEmergencyRecord", params, listener, () -> {
            activity.attempts++;
            if (activity.attempts < activity.maxAttempts) {
                load(activity, listener);
            } else {
                activity.finish();
            }
        });
    }

    public static void load(final SchedulePopupActivity activity, final ContentListener listener) {
        AppUser user = AppUser.getDefaultUser();
        if (user == null) {
            activity.finish();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userID", Integer.toString(user.userID));
        params.put("substituteScheduleID", Integer.toString(activity.substituteScheduleID));

        post("/api/getSubstituteSchedule", params, listener, activity::finish);
    }

    /** Hands "data.content" of a successful answer to the listener; any other answer runs failed. */
    private static void post(String path, HashMap<String, String> params, final ContentListener listener, final Runnable failed) {
        APIHttpClient.post(path, params, new APIHttpClient.FutureCallback<JsonObject>() {
            @Override
            public void onGetData(int statusCode, JsonObject json) {
                if (json.get("success").getAsBoolean()) {
                    listener.onContentLoaded(json.getAsJsonObject("data").get("content").getAsString());
                } else {
                    failed.run();
                }
            }

            @Override
            public void onException(int statusCode, Exception error) {
                failed.run();
            }
        });
    }
}
