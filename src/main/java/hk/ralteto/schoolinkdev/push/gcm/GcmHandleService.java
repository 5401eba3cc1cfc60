package hk.ralteto.schoolinkdev.push.gcm;

import common.FcmRemoteMessage;

import listeners.TabPasswordInputListener;

import tasks.DialogTask;

import core.AuthorityHelper;
import core.DatabaseTransaction;

import android.app.Application;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import java.util.Map;

import notifications.NotificationHelperImpl;
import notifications.PushNotificationHelper;

public class GcmHandleService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(FcmRemoteMessage message) {
        if (message.dataMap == null) {
            // Build the data map lazily, keeping only plain string payload entries
            BaseBundle raw = message.data;
            DialogTask dialogTask = new DialogTask(0);
            for (String key : raw.keySet()) {
                Object value = raw.get(key);
                if (value instanceof String) {
                    // google. and gcm. keys and the from, message_type and collapse_key entries
                    // are skipped, so only app payload keys reach the handler.
                    if (!key.startsWith("google.")) {
                        if (!key.startsWith("gcm.")) {
                            if (!key.equals("from")) {
                                if (!key.equals("message_type")) {
                                    if (!key.equals("collapse_key")) {
                                        dialogTask.put(key, (String) value);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The filtered map is stored on the message, so later reads skip the filtering.
            message.dataMap = dialogTask;
        }

        DialogTask remoteDataMap = message.dataMap;
        // Each entry becomes a string extra, the form PushNotificationHelper.handle takes.
        Bundle bundle = new Bundle();
        for (Map.Entry entry : (Iterable<Map.Entry>) (TabPasswordInputListener) remoteDataMap.entrySet()) {
            bundle.putString((String) entry.getKey(), (String) entry.getValue());
        }

        Application app = getApplication();
        ((SchooLinkApplication) app).getAnalytics();

        APIHttpClient httpClient = APIHttpClient.getInstance();
        httpClient.getClass();
        APIHttpClient.init(this);

        // The database key must be set before AppUser is read below.
        DatabaseTransaction.setup(AuthorityHelper.getDatabaseKey(this));

        AppUser user = AppUser.getDefaultUser();
        // Without a default user the message is dropped after setup.
        if (user == null) {
            return;
        }

        NotificationHelperImpl helper = new NotificationHelperImpl(this);

        PushNotificationHelper pushHelper = new PushNotificationHelper(helper, this, true);
        pushHelper.handle(bundle);
    }

    @Override
    public final void onNewToken(String token) {
        Log.d("SchooLinkLog", "Refreshed FCM token");
        // apply writes asynchronously, so the token may not be on disk yet when this returns.
        PreferenceHelper.getSharedPreferences(this).edit().putString("gcm-token", token).apply();
    }
}
