/*
 * Huawei Push Kit counterpart of the FCM handler. A received message is logged field by field and
 * its data map is copied into a Bundle of strings. After the API client and ActiveAndroid are
 * initialised, a default AppUser is required before a PushNotificationHelper handles the Bundle.
 * Refreshed tokens are stored under hcm-token in shared preferences, separate from the FCM key.
 */
package hk.ralteto.schoolinkdev.push.huawei;

import com.activeandroid.Configuration;
import com.activeandroid.ActiveAndroid;

import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import java.util.Map;
import java.util.Set;

import notifications.NotificationHelperImpl;
import notifications.PushNotificationHelper;

public class HMSHandleService extends HmsMessageService {
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // The null check comes after the super call, so the base class is handed even a null
        // message.
        if (message == null) {
            return;
        }

        String from = message.getFrom();
        Map<String, String> dataMap = message.getDataOfMap();
        // The whole payload and its routing fields are written to logcat at info level for every
        // message received.
        Log.i("SchooLinkLog", "get Data: " + message.getData()
                + "\n getFrom: " + from
                + "\n getTo: " + message.getTo()
                + "\n getMessageId: " + message.getMessageId()
                + "\n getSentTime: " + message.getSentTime()
                + "\n getDataMap: " + dataMap
                + "\n getMessageType: " + message.getMessageType()
                + "\n getTtl: " + message.getTtl());

        Bundle bundle = new Bundle();
        Set<Map.Entry<String, String>> entries = message.getDataOfMap().entrySet();
        for (Map.Entry<String, String> entry : entries) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        ((SchooLinkApplication) getApplication()).getAnalytics();

        APIHttpClient httpClient = APIHttpClient.getInstance();
        httpClient.getClass();
        APIHttpClient.init(this);

        // The database must be set up before AppUser is read below.
        ActiveAndroid.initialize(Configuration.create(this));

        // No stored user means the message is dropped after the client and database setup.
        if (AppUser.getDefaultUser() == null) {
            return;
        }

        NotificationHelperImpl helper = new NotificationHelperImpl(this);
        PushNotificationHelper pushHelper = new PushNotificationHelper(helper, this, true);
        pushHelper.handle(bundle);
    }

    @Override
    public final void onNewToken(String token) {
        Log.d("SchooLinkLog", "Refreshed HCM token");
        // A separate key from gcm-token lets the tokens of both push services be kept side by
        // side.
        PreferenceHelper.getSharedPreferences(this).edit().putString("hcm-token", token).apply();
    }
}
