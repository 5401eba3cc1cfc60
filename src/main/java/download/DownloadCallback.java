/*
 * An okhttp Callback whose work is chosen by type; only type 17 does anything. Success streams the
 * response body into a fixed file in the cache and reports progress through the service's
 * notification builder and manager, always under the same tag and id. It then hands the file to
 * the package installer through a FileProvider URI. An unsuccessful status is sent to onFailure,
 * which shows the failure text instead. Both paths end with stopSelf.
 */
package download;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Download callbacks. Type 17 writes UpdateService's APK into the cache, shows the progress on the
 * service's notification, then opens the package installer and stops the service.
 */
public class DownloadCallback implements Callback {
    private final int type;
    private final UpdateService service;

    public DownloadCallback(int type, UpdateService service) {
        this.type = type;
        this.service = service;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        switch (type) {
            case 17:
                e.printStackTrace();
                // setProgress(0, 0, false) removes the progress bar, leaving only the failure
                // text.
                service.notificationBuilder.setContentText(service.getString(R.string.update_download_failed)).setProgress(0, 0, false);
                service.notificationManager.notify("SchooLinkLog", 1, service.notificationBuilder.build());
                service.stopSelf();
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        switch (type) {
            case 17:
                // The body is closed here because this path never reads it.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Failed to download update: " + response));
                    return;
                }
                File dir = new File(service.getCacheDir(), "updates");
                dir.mkdirs();
                // The name is fixed, so each download overwrites the previous APK.
                File apk = new File(dir, "update.apk");
                ResponseBody body = response.body();
                // okhttp reports -1 when the response carries no length.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    // Starting at -1 forces the first notify, since the first computed percent is
                    // at least 0.
                    int lastPercent = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // An unknown length (-1) shows a running bar instead of a percentage.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // The notification is only updated when the whole percent changes. For
                        // example, 4096 of 8192 bytes gives 50, and a 10 MB file read in 8 KB
                        // chunks causes at most 101 updates instead of about 1280.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // The bar is indeterminate when total is unknown, and percent then
                            // stays 0.
                            service.notificationBuilder.setProgress(100, percent, total <= 0);
                            service.notificationManager.notify("SchooLinkLog", 1, service.notificationBuilder.build());
                        }
                    }
                } catch (IOException e) {
                    // A read or write error ends the download here: nothing is installed and the
                    // partial file stays in the cache.
                    onFailure(call, e);
                    return;
                }

                service.notificationBuilder.setContentText(service.getString(R.string.update_download_complete)).setProgress(0, 0, false);
                service.notificationManager.notify("SchooLinkLog", 1, service.notificationBuilder.build());

                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider", with the updates folder inside its paths, or getUriForFile
                // throws.
                Uri uri = FileProvider.getUriForFile(service, service.getPackageName() + ".fileprovider", apk);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is needed because the activity is started from a service. The read
                // grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                service.startActivity(install);
                // The service stops once the installer has been launched, whether or not the user
                // goes on to install.
                service.stopSelf();
                break;
        }
    }
}
