package hk.ralteto.schoolinkdev.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import hk.ralteto.schoolinkdev.SchooLinkApplication;

/**
 * Base of the list screens (the side menu and lists of stored rows). Same hand-over to the host
 * BaseActionBarActivity as BaseFragment.
 */
public class BaseListFragment extends ListFragment {
    protected SchooLinkApplication application;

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
}
