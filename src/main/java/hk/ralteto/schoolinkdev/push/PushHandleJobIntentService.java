/*
 * Handles one queued push work item. It first prepares the shared API client and the ActiveAndroid
 * database, then looks up the default AppUser. If a user exists, it passes the intent's extras to
 * a PushNotificationHelper built over a fresh NotificationHelper. Both helpers end up in the
 * public fields inherited from the base class.
 */
package hk.ralteto.schoolinkdev.push;

import com.activeandroid.Configuration;
import com.activeandroid.ActiveAndroid;

import android.app.Application;
import android.content.Intent;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.push.base.BaseNotificationJobIntentService;

import notifications.NotificationHelper;
import notifications.PushNotificationHelper;

public class PushHandleJobIntentService extends BaseNotificationJobIntentService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleWork(Intent intent) {
        Application app = getApplication();
        ((SchooLinkApplication) app).getAnalytics();

        APIHttpClient httpClient = APIHttpClient.getInstance();
        httpClient.getClass();
        APIHttpClient.init(this);

        // The HTTP client and database are set up before AppUser is queried, since the user
        // lookup comes after them.
        ActiveAndroid.initialize(Configuration.create(this));

        AppUser user = AppUser.getDefaultUser();
        // With no stored default user the push is dropped silently and no notification is built.
        if (user == null) {
            return;
        }

        NotificationHelper helper = getNotificationHelper(this);
        // Each work item replaces the helpers left in the inherited fields by the previous one.
        this.notificationHelper = helper;

        PushNotificationHelper pushHelper = new PushNotificationHelper(helper, this, true);
        this.pushNotificationHelper = pushHelper;
        pushHelper.handle(intent.getExtras());
    }
}
