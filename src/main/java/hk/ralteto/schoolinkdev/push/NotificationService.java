package hk.ralteto.schoolinkdev.push;

import android.app.Service;
import android.content.Intent;

import hk.ralteto.schoolinkdev.push.base.BaseNotificationService;

/**
 * Started by PushBootReceiver once setup is done. Pushes arrive through the messaging services, so
 * there is nothing left to do here: it stops at once.
 */
public class NotificationService extends BaseNotificationService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }
}
