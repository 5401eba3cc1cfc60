package hk.ralteto.schoolinkdev.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.ui.ScreenWatermark;
import hk.ralteto.schoolinkdev.ui.WatermarkHelper;

/**
 * Base of the list screens (the side menu and lists of stored rows). Same hand-over to the host
 * BaseActionBarActivity as BaseFragment.
 */
public class BaseListFragment extends ListFragment {
    protected SchooLinkApplication application;
    private ScreenWatermark watermark;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        application = (SchooLinkApplication) requireActivity().getApplication();
    }

    public void switchFragment(Fragment fragment) {
        ((BaseActionBarActivity) getActivity()).switchContent(fragment);
    }

    public void pushFragment(Fragment fragment) {
        ((BaseActionBarActivity) getActivity()).pushContent(fragment);
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    public void showProgress() {
        ((BaseActionBarActivity) getActivity()).showProgress(true);
    }

    public void hideProgress() {
        ((BaseActionBarActivity) getActivity()).hideProgress();
    }

    public void showTab() {
        ((BaseActionBarActivity) getActivity()).showTab();
    }

    public void hideTab() {
        ((BaseActionBarActivity) getActivity()).hideTab();
    }

    /** Shows the watermark while this screen is in front, where the app settings ask for it. */
    public void showWatermark(String location) {
        hideWatermark();
        watermark = WatermarkHelper.show(getActivity(), location);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideWatermark();
    }

    private void hideWatermark() {
        if (watermark != null) {
            watermark.dispose();
            watermark = null;
        }
    }
}
