/*
 * Starts NotificationService when a broadcast arrives, but only when LocaleHelper reports that
 * setup is not pending and the user has not opted out.
 */
package hk.ralteto.schoolinkdev.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

public class PushBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!LocaleHelper.isSetupPending(context) && !LocaleHelper.isOptedOut(context)) {
            Intent serviceIntent = new Intent(context, NotificationService.class);
            context.startService(serviceIntent);
        }
    }
}
