/*
 * Starts an update download when an intent carries a DOWNLOAD_URL extra. It posts a notification
 * on the current customer's channel, then hands an asynchronous OkHttp request for that URL to a
 * DownloadCallback built with this service. All the work is in onStartCommand; onBind returns null
 * and onCreate and onDestroy do nothing.
 */
package hk.ralteto.schoolinkdev;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import download.DownloadCallback;

import hk.ralteto.schoolinkdev.models.CustomerInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UpdateService extends Service
{
    public String downloadUrl;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    @Nullable
    @Override
    public final IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public final void onCreate()
    {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        // When a sticky service is restarted, the system can deliver a null intent. Without extras
        // there is no URL, so the service returns START_NOT_STICKY and asks not to be restarted.
        if(intent == null || intent.getExtras() == null)
        {
            return Service.START_NOT_STICKY;
        }

        int iconID = R.drawable.ic_stat_notify_default;
        downloadUrl = intent.getExtras().getString("DOWNLOAD_URL");

        CustomerInfo customerInfo = CustomerInfo.getDefaultCustomer(this);
        // With no customer stored the channel is the one NotificationHelperImpl posts on.
        String channelId = Integer.toString(CustomerInfo.getDefaultCustomerID(this));
        if(customerInfo != null)
        {
            channelId = Integer.toString(customerInfo.customerID);
        }
        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added there. FLAG_UPDATE_CURRENT reuses any matching request-code-0 activity
        // PendingIntent and replaces its extras.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The manager and builder go into public fields rather than locals, so they stay reachable
        // after this method returns.
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(iconID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Downloading update")
                .setContentIntent(pendingIntent);

        // The tag and ID pair identifies this notification. A later notify with the same pair
        // replaces it rather than adding a second one.
        notificationManager.notify("SchooLinkLog", 1, notificationBuilder.build());

        OkHttpClient.Builder config = new OkHttpClient.Builder();
        OkHttpClient client = config.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(downloadUrl);
        Request request = requestBuilder.build();

        // enqueue returns at once and runs the call on OkHttp's own threads, so onStartCommand
        // does not block the main thread.
        client.newCall(request).enqueue(new DownloadCallback(17, this));
        return Service.START_STICKY;
    }

    @Override
    public final void onDestroy()
    {
    }
}
