/*
 * Abstract fragment that shows one ViewPager page per user, with a tab strip above the pages; tab
 * content and page handling are left to subclasses through the abstract hooks. onCreateView must
 * run first, because it finds the pager and tab strip that onActivityCreated wires to a
 * UserPagerAdapter. That adapter reads the same userList object through a weak reference, so
 * refreshUsers refills the list in place instead of replacing it. Each onResume runs loadUsers.
 * refreshTabs then selects the page for startPageUserID, which comes from the arguments or a saved
 * preference and is written back on pause.
 */
package hk.ralteto.schoolinkdev.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.ui.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused") public abstract class BaseUserTabFragment extends BaseFragment
{
    public static final String START_USER_ID = "start_user_id";
    private List<AppUser> userList;
    private AppUser defaultUser;
    private UserPagerAdapter pageAdapter;
    private ViewPager pager;
    @SuppressWarnings("CanBeFinal") private PagerSlidingTabStrip tabs;
    /**
     * A value of -1 means no page is waiting to be selected; refreshTabs sets it back to -1 after
     * it jumps.
     */
    private int startPageUserID = -1;

    public abstract Fragment onCreateFragment();

    public void loadUsers()
    {
        // onResume calls this, so a UserLoadRunnable bound to this fragment is queued on the UI
        // thread on every resume.
        runOnUiThread(new UserLoadRunnable(1, this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        enableSlidingMenu();
        if(getArguments() != null)
        {
            // If arguments exist but have no START_USER_ID key, Bundle.getInt returns 0, which is
            // the same as the preference default.
            startPageUserID = getArguments().getInt(START_USER_ID);
        }
        else
        {
            startPageUserID = PreferenceHelper.getSharedPreferences(getContext()).getInt("selected-user-id", 0);
        }

        defaultUser = AppUser.getDefaultUser();
        userList = new ArrayList<>();

        // enable viewpager with appUser
        UserPagerAdapter adapter = new UserPagerAdapter(getChildFragmentManager());
        adapter.fragmentStore = new SparseArray<>();
        adapter.fragmentRef = new WeakReference<>(this);
        adapter.userListRef = new WeakReference<>(userList);
        adapter.defaultUserRef = new WeakReference<>(defaultUser);
        pageAdapter = adapter;
        pager.setAdapter(pageAdapter);
        tabs.setViewPager(pager);
    }

    public abstract void onUpdateUserTab(LinearLayout tabLayout, View tabView, AppUser user);

    public abstract void onPostUserTab();

    public abstract void onPreUserTab();

    public abstract void onResumePageItem(Fragment fragment);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_viewpager, null);
        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        tabs.setIndicatorColor(UIHelpers.getTopBarColor(getContext()));
        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The guard keeps get() in range when no users are loaded. The current pager position is
        // used directly as an index into userList.
        if(userList.size() > 0)
        {
            startPageUserID = userList.get(pager.getCurrentItem()).userID;
            Context context = getContext();
            int userID = startPageUserID;
            PreferenceHelper.getSharedPreferences(context).edit().putInt("selected-user-id", userID).apply();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(getContext().getPackageName().equals("com.example.customerapp"))
        {
            setTitle(R.string.watches);
        }
        else
        {
            setTitle(R.string.portfolio);
        }
        loadUsers();
    }

    public void refreshPager()
    {
        // fragmentStore is looked up by the current pager position. A null entry just skips the
        // onResumePageItem hook.
        if(pageAdapter != null)
        {
            pageAdapter.notifyDataSetChanged();
            Fragment fragment = pageAdapter.fragmentStore.get(pager.getCurrentItem());
            if(fragment != null)
            {
                onResumePageItem(fragment);
            }
        }
    }

    public void refreshTabs()
    {
        // Each tab view is taken from the strip's first child by userList position. onPreUserTab
        // and onPostUserTab wrap the onUpdateUserTab calls made for each tab.
        LinearLayout tabStrip = (LinearLayout)tabs.getChildAt(0);
        onPreUserTab();

        boolean noneChosen = true;
        boolean hasStartUser = false;
        int startPosition = -1;

        for(int position = 0; position < userList.size(); position++)
        {
            View tabView = tabStrip.getChildAt(position);

            onUpdateUserTab(tabStrip, tabView, userList.get(position));
            // noneChosen turns false for good once a match is set, so the first user with the wanted
            // ID wins.
            noneChosen = noneChosen & startPosition == -1;
            hasStartUser = startPageUserID != -1;
            if(noneChosen & hasStartUser)
            {
                if(userList.get(position).userID == startPageUserID)
                {
                    startPosition = position;
                }
            }
        }

        // Clearing startPageUserID after the jump lets later refreshes keep the page the user is
        // on. If no user matched, the ID stays set for the next refresh.
        if(startPosition != -1)
        {
            pager.setCurrentItem(startPosition);
            startPageUserID = -1;
        }

        onPostUserTab();
    }

    public void refreshUsers()
    {
        // Related users come first and the default user last, unless hideUserTab() is true. An
        // empty result shows the no-user dialog but still notifies the tabs.
        userList.clear();
        userList.addAll(AppUser.getRelatedUsers());

        if(defaultUser != null && !defaultUser.hideUserTab())
        {
            userList.add(defaultUser);
        }

        if(userList.size() == 0)
        {
            UIHelpers.showMessageDialog(getActivity(), R.string.message_no_user_found_title, R.string.message_no_user_found, null);
        }

        if(tabs != null)
        {
            tabs.notifyDataSetChanged();
        }
    }
}
