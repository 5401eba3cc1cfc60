package hk.ralteto.schoolinkdev.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.ui.ScreenWatermark;
import hk.ralteto.schoolinkdev.ui.WatermarkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list screens (the side menu and lists of stored rows). Same hand-over to the host
 * BaseActionBarActivity as BaseFragment.
 */
public class BaseListFragment extends ListFragment {
    protected SchooLinkApplication application;
    private ScreenWatermark watermark;

    /** The text a list screen shows for one of its items. */
    public interface RowText<T> {
        String of(T item);
    }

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

    /** Shows one plain row for each item, with its text. */
    public <T> void showRows(List<T> items, RowText<T> text) {
        List<String> rows = new ArrayList<>();
        for (T item : items) {
            rows.add(text.of(item));
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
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
