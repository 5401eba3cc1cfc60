/*
 * Lists the users again on each resume, one plain row per user showing its toString. A tap does
 * nothing.
 */
package hk.ralteto.schoolinkdev.fragments;

import android.widget.ArrayAdapter;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.AppUser;

/**
 * The signed-in users, default and related, by name (AppUser.toString).
 */
public class SettingFragment extends BaseListFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_settings);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, AppUser.getAllUsers()));
    }
}
