package notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.PopupActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.ReceiveEmergencyActivity;
import hk.ralteto.schoolinkdev.SchedulePopupActivity;
import hk.ralteto.schoolinkdev.models.CustomerInfo;

/**
 * Turns one push payload (all values are strings) into a notification whose tap opens MainActivity
 * with the payload, a "hk.schoolink.push.action" broadcast for a MainActivity in the foreground,
 * and the popup the payload asks for: "emergency" opens ReceiveEmergencyActivity for "recordID",
 * "schedule" opens SchedulePopupActivity for "substituteScheduleID", and a "messageID" opens
 * PopupActivity for the first of "users" when the school has the Android popup feature.
 */
public class PushNotificationHelper {
    public final NotificationHelper notificationHelper;
    public final Context context;
    public final boolean showNotification;

    public PushNotificationHelper(NotificationHelper notificationHelper, Context context, boolean showNotification) {
        this.notificationHelper = notificationHelper;
        this.context = context;
        this.showNotification = showNotification;
    }

    public void handle(Bundle extras) {
        if (extras == null) {
            return;
        }

        if (showNotification) {
            // The marker tells BaseActionBarActivity.openFromNotification that the extras are a
            // push payload.
            Intent open = new Intent(context, MainActivity.class);
            open.putExtras(extras);
            open.putExtra("google.message_id", Long.toString(System.currentTimeMillis()));
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, flags);
            String title = extras.getString("title", context.getString(R.string.app_name));
            // Tag and id are the ones MainActivity cancels when it starts.
            NotificationManagerCompat.from(context).notify("SchooLinkLog", 0,
                    notificationHelper.createBuilder(title, extras.getString("body", ""), pendingIntent).build());
        }

        Intent broadcast = new Intent("hk.schoolink.push.action");
        broadcast.putExtras(extras);
        broadcast.setPackage(context.getPackageName());
        context.sendBroadcast(broadcast);

        if (extras.containsKey("emergency")) {
            Intent popup = new Intent(context, ReceiveEmergencyActivity.class);
            popup.putExtra("recordID", Integer.parseInt(extras.getString("recordID", "0")));
            popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(popup);
        } else if (extras.containsKey("schedule")) {
            Intent popup = new Intent(context, SchedulePopupActivity.class);
            popup.putExtra("substituteScheduleID", Integer.parseInt(extras.getString("substituteScheduleID", "0")));
            popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(popup);
        } else if (extras.containsKey("messageID") && extras.containsKey("users")) {
            CustomerInfo customerInfo = CustomerInfo.getDefaultCustomer(context);
            if (customerInfo != null && customerInfo.androidPopupFeature) {
                JsonArray users = JsonParser.parseString(extras.getString("users")).getAsJsonArray();
                Intent popup = new Intent(context, PopupActivity.class);
                popup.putExtra("userID", users.get(0).getAsInt());
                popup.putExtra("messageID", Integer.parseInt(extras.getString("messageID")));
                popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(popup);
            }
        }
    }
}
