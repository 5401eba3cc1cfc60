package contact;

import hk.ralteto.schoolinkdev.fragments.MenuListFragment;

/**
 * Confirm action of the logout dialog. Type 6: log out from the side menu.
 */
public class LogoutDialogListener implements Runnable {
    private final int type;
    private final MenuListFragment fragment;

    public LogoutDialogListener(int type, MenuListFragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (type) {
            case 6:
                fragment.logoutCleanup();
                break;
        }
    }
}
