package callbacks;

import android.app.Activity;

import hk.ralteto.schoolinkdev.fragments.MenuListFragment;

/**
 * Continuation after a response is stored. Type 12: the side menu rows were replaced, so the menu
 * is rebuilt on the UI thread.
 */
public class ResponseCallback implements Runnable {
    private final int type;
    private final MenuListFragment fragment;

    public ResponseCallback(int type, MenuListFragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (type) {
            case 12: {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(fragment::reloadMenu);
                }
                break;
            }
        }
    }
}
