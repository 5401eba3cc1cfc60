package hk.ralteto.schoolinkdev.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's activities: the progress and content calls the screens make.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public abstract void hideProgress();

    public abstract void showProgress(boolean show);

    public abstract Fragment getContent();

    public abstract void pushContent(Fragment content);

    /**
     * Receivers for the app's own broadcasts; from API 33 they are not exported to other apps.
     */
    public void registerPackageReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
}
