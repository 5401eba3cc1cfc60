/*
 * Takes push start commands through onStartCommand and posts each intent's extras, with its start
 * id, as a Message to a Handler on the main looper. That Handler's ServiceHandlerCallback is built
 * with 4 and this service. onHandleWork(Bundle) repeats the job-service flow: initialise the API
 * client and ActiveAndroid, require a default AppUser, then hand the extras to a
 * PushNotificationHelper. On Android O and later, onCreate first puts the service in the
 * foreground with a titled notification, before the handler is created.
 */
package hk.ralteto.schoolinkdev.push;

import com.activeandroid.Configuration;
import com.activeandroid.ActiveAndroid;

import handlers.ServiceHandlerCallback;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.push.base.BaseNotificationJobIntentService;

import notifications.NotificationHelper;
import notifications.PushNotificationHelper;

public class PushHandleService extends BaseNotificationJobIntentService {
    /**
     * Set in onCreate, which Android always runs before onStartCommand, so it is not null when
     * messages are posted.
     */
    private Handler serviceHandler;
    private Looper serviceLooper;

    @Override
    public void onCreate() {
        super.onCreate();
        // From O onward the service is moved to the foreground with notification id 1, showing
        // only the push_service_notification_title text and an empty body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper helper = getNotificationHelper(this);
            this.notificationHelper = helper;

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            String name = getString(R.string.push_service_notification_title);
            NotificationCompat.Builder builder = helper.createBuilder(name, "", null);
            builder.setStyle(style);
            startForeground(1, builder.build());
        }

        Looper looper = getMainLooper();
        this.serviceLooper = looper;
        ServiceHandlerCallback callback = new ServiceHandlerCallback(4, this);
        this.serviceHandler = new Handler(looper, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onHandleWork(Bundle extras) {
        Application app = getApplication();
        ((SchooLinkApplication) app).getAnalytics();

        APIHttpClient httpClient = APIHttpClient.getInstance();
        httpClient.getClass();
        APIHttpClient.init(this);

        ActiveAndroid.initialize(Configuration.create(this));

        AppUser user = AppUser.getDefaultUser();
        // Without a default user the extras are discarded and nothing is shown.
        if (user == null) {
            return;
        }

        NotificationHelper helper = getNotificationHelper(this);
        this.notificationHelper = helper;

        PushNotificationHelper pushHelper = new PushNotificationHelper(helper, this, true);
        this.pushNotificationHelper = pushHelper;
        pushHelper.handle(extras);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system recreates a sticky service with no pending start, is
        // ignored and the service is not asked to restart again.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        Message msg = this.serviceHandler.obtainMessage();
        // The start id rides in arg1 and the extras in the message data, so the handler receives
        // both from one Message.
        msg.arg1 = startId;
        Bundle extras = intent.getExtras();
        msg.setData(extras);

        this.serviceHandler.sendMessage(msg);
        // START_STICKY asks the system to recreate the service if it is killed after this start.
        return Service.START_STICKY;
    }
}
