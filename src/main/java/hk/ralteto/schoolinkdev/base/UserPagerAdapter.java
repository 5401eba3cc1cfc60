/*
 * Builds the user pages of BaseUserTabFragment from its user list. The constructor does not set
 * the four public fields, so the owner must fill them before the pager asks for pages. Once a weak
 * reference's target is collected, the methods that read it fail with a NullPointerException. The
 * count and titles follow the list, so a changed list needs notifyDataSetChanged.
 */
package hk.ralteto.schoolinkdev.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import hk.ralteto.schoolinkdev.models.AppUser;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One page per user of BaseUserTabFragment. Each page comes from onCreateFragment with the user's
 * ID in the "USER" argument; fragmentStore holds the live pages by position.
 */
public class UserPagerAdapter extends FragmentStatePagerAdapter
{
    public SparseArray<Fragment> fragmentStore;
    public WeakReference<BaseUserTabFragment> fragmentRef;
    public WeakReference<List<AppUser>> userListRef;
    public WeakReference<AppUser> defaultUserRef;

    public UserPagerAdapter(FragmentManager fm)
    {
        // With this behaviour only the page in view reaches the resumed state; its neighbours stop
        // at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = fragmentRef.get().onCreateFragment();
        Bundle args = new Bundle();
        // The page at position 0 gets the first user's userID, so it can find its user.
        args.putInt("USER", userListRef.get().get(position).userID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        // The pager can return a page restored from saved state without calling getItem, so the
        // store is filled here instead of in getItem.
        fragmentStore.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The page is removed first, so fragmentStore holds no page the pager has dropped.
        fragmentStore.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount()
    {
        return userListRef.get().size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return userListRef.get().get(position).getName();
    }
}
