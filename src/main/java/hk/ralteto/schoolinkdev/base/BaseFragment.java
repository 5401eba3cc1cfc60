/*
 * Gives each screen the application object and its analytics tracker, and hands drawer, content,
 * title and progress calls to the host activity. The casts to BaseActionBarActivity need the
 * fragment to be attached to one. At most one watermark is held at a time. showWatermark disposes
 * the old one before showing a new one, and onPause disposes it, so a screen that wants it must
 * show it again on each resume.
 */
package hk.ralteto.schoolinkdev.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.ui.ScreenWatermark;
import hk.ralteto.schoolinkdev.ui.WatermarkHelper;

/**
 * Base of the app's screens. application and tracker are set in onAttach, so they are ready in
 * onActivityCreated. The other methods hand over to the host BaseActionBarActivity.
 */
public class BaseFragment extends Fragment {
    protected SchooLinkApplication application;
    protected Tracker tracker;
    private ScreenWatermark watermark;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the app's Application class to be SchooLinkApplication.
        application = (SchooLinkApplication) requireActivity().getApplication();
        tracker = application.getAnalytics();
    }

    public void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        // A detached fragment has no activity, so the runnable is dropped instead of run.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void switchFragment(Fragment fragment) {
        ((BaseActionBarActivity) getActivity()).switchContent(fragment);
    }

    public void pushFragment(Fragment fragment) {
        ((BaseActionBarActivity) getActivity()).pushContent(fragment);
    }

    public void goToLanding() {
        // getActivity must return a BaseActionBarActivity here, so this needs an attached host.
        BaseActionBarActivity activity = (BaseActionBarActivity) getActivity();
        // The drawer is turned back on and its rows are reloaded before the main page is shown.
        activity.enableDrawer();
        activity.reloadMenu();
        activity.showMainPage();
    }

    public void enableSlidingMenu() {
        ((BaseActionBarActivity) getActivity()).enableDrawer();
    }

    public void disableSlidingMenu() {
        ((BaseActionBarActivity) getActivity()).disableDrawer();
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    public void setTitle(int resId) {
        // Resolves the resource in the fragment's context, then goes through setTitle(String).
        setTitle(getString(resId));
    }

    public void showProgress() {
        ((BaseActionBarActivity) getActivity()).showProgress(true);
    }

    public void hideProgress() {
        ((BaseActionBarActivity) getActivity()).hideProgress();
    }

    /** Shows the watermark while this screen is in front, where the app settings ask for it. */
    public void showWatermark(String location) {
        // Disposes any watermark still held, so a second call does not leave the first one on
        // screen.
        hideWatermark();
        watermark = WatermarkHelper.show(getActivity(), location);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideWatermark();
    }

    private void hideWatermark() {
        // The field is null when nothing is shown; clearing it after dispose keeps a later call
        // from disposing twice.
        if (watermark != null) {
            watermark.dispose();
            watermark = null;
        }
    }
}
