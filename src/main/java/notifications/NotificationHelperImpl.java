package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.models.CustomerInfo;

/**
 * Posts on one channel per school: the channel id is the default customer ID as text, the same
 * channel UpdateService posts on. The channel is created here on Android 8 (O) and later.
 */
public class NotificationHelperImpl implements NotificationHelper {
    private final Context context;
    private final String channelId;

    public NotificationHelperImpl(Context context) {
        this.context = context;
        this.channelId = Integer.toString(CustomerInfo.getDefaultCustomerID(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @Override
    public NotificationCompat.Builder createBuilder(String title, String text, PendingIntent contentIntent) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_notify_default)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
    }
}
