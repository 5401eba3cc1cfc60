/*
 * Plain Service counterpart of the job base class, with the same two public helper fields and
 * NotificationHelperImpl factory. onBind returns null, so clients cannot bind to it.
 */
package hk.ralteto.schoolinkdev.push.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import notifications.NotificationHelper;
import notifications.NotificationHelperImpl;
import notifications.PushNotificationHelper;

public class BaseNotificationService extends Service {
    public NotificationHelper notificationHelper;
    public PushNotificationHelper pushNotificationHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public NotificationHelper getNotificationHelper(Context context) {
        return new NotificationHelperImpl(context);
    }
}
