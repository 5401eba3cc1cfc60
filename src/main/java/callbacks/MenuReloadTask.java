package callbacks;

import android.app.Activity;

import hk.ralteto.schoolinkdev.fragments.MenuListFragment;
import hk.ralteto.schoolinkdev.models.AppUser;

/**
 * Continuation after a response is stored. Type 12: the side menu rows were replaced, so the menu
 * is rebuilt on the UI thread.
 */
public class MenuReloadTask implements Runnable {
    private final int type;
    private final MenuListFragment fragment;

    public MenuReloadTask(int type, MenuListFragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (type) {
            case 12: {
                Activity activity = fragment.getActivity();
                // After a logout the menu stays empty.
                if (activity != null && AppUser.getDefaultUser() != null) {
                    activity.runOnUiThread(fragment::reloadMenu);
                }
                break;
            }
        }
    }
}
