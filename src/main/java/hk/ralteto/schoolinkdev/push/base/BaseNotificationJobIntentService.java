/*
 * Base for job-based push handlers. It holds public NotificationHelper and PushNotificationHelper
 * fields for subclasses to fill and a no-op onHandleWork. Its factory returns a new
 * NotificationHelperImpl on every call.
 */
package hk.ralteto.schoolinkdev.push.base;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import notifications.NotificationHelper;
import notifications.NotificationHelperImpl;
import notifications.PushNotificationHelper;

public class BaseNotificationJobIntentService extends JobIntentService {
    public NotificationHelper notificationHelper;
    public PushNotificationHelper pushNotificationHelper;

    @Override
    public void onHandleWork(Intent intent) {
    }

    public NotificationHelper getNotificationHelper(Context context) {
        return new NotificationHelperImpl(context);
    }
}
