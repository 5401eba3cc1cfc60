/*
 * Creates notification builders with a title, a text and an action for a tap.
 */
package notifications;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

/**
 * Builds the app's notifications.
 */
public interface NotificationHelper {
    NotificationCompat.Builder createBuilder(String title, String text, PendingIntent contentIntent);
}
