/*
 * Firebase Cloud Messaging entry point. Each incoming message's data map is copied into a Bundle
 * of strings, and then the API client and ActiveAndroid are initialised. If a default AppUser
 * exists, the Bundle goes to a new PushNotificationHelper. A refreshed token is saved to shared
 * preferences under gcm-token.
 */
package hk.ralteto.schoolinkdev.push.gcm;

import com.activeandroid.Configuration;
import com.activeandroid.ActiveAndroid;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import java.util.Map;

import notifications.NotificationHelperImpl;
import notifications.PushNotificationHelper;

public class GcmHandleService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // getData() holds only the app payload: google. and gcm. keys and the from, message_type
        // and collapse_key entries are left out.
        Map<String, String> remoteDataMap = message.getData();
        // Every value is stored with putString, so whatever reads this Bundle must use getString
        // for each key.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteDataMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        Application app = getApplication();
        ((SchooLinkApplication) app).getAnalytics();

        APIHttpClient httpClient = APIHttpClient.getInstance();
        httpClient.getClass();
        APIHttpClient.init(this);

        // The database must be set up before AppUser is read below.
        ActiveAndroid.initialize(Configuration.create(this));

        AppUser user = AppUser.getDefaultUser();
        // Messages arriving while no user is stored are dropped after the setup work has already
        // run.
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
        // apply() commits in memory at once and writes to disk asynchronously, so a later read in
        // this process sees the new token immediately.
        PreferenceHelper.getSharedPreferences(this).edit().putString("gcm-token", token).apply();
    }
}
