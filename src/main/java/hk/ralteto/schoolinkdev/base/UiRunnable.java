package hk.ralteto.schoolinkdev.base;

import android.view.View;

import hk.ralteto.schoolinkdev.helpers.UIHelpers;

/**
 * BaseActionBarActivity's UI-thread tasks: 0 show progress, 1 hide progress, 2 toolbar style,
 * 3 show the queued content, 4 OK of the no-network dialog.
 */
public class UiRunnable implements Runnable {
    private final BaseActionBarActivity activity;
    private final int type;

    public UiRunnable(BaseActionBarActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                activity.mProgressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                activity.mProgressBar.setVisibility(View.GONE);
                break;
            case 2:
                UIHelpers.setToolBarStyle(activity, activity.mToolbar, activity.mDrawerToggle, true);
                break;
            case 3:
                activity.showNextContent();
                break;
            case 4:
                // The message could not be opened offline, so the main page is shown instead.
                activity.showMainPage();
                break;
        }
    }
}
