package hk.ralteto.schoolinkdev.base;

/**
 * UI-thread work of BaseUserTabFragment. Type 1 reloads the users, then the pages and the tabs.
 */
public class UserLoadRunnable implements Runnable
{
    private final int type;
    private final BaseUserTabFragment fragment;

    public UserLoadRunnable(int type, BaseUserTabFragment fragment)
    {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        switch(type)
        {
            case 1:
                fragment.refreshUsers();
                fragment.refreshPager();
                fragment.refreshTabs();
                break;
        }
    }
}
