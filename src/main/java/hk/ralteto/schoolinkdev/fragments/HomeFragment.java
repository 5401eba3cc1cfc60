/*
 * On each resume this screen sets the title and watermark and reads the menu items again for the
 * current customer and default user. The list therefore follows changes made while the user was
 * away. A tap opens the screen for the item's type: menuReferenceID goes in as pageID or
 * MessageType, or an API address is built for the default user.
 */
package hk.ralteto.schoolinkdev.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.AppMenuItems;
import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.models.AppUser;

import messagetypes.MessageTypeFragment;

import pages.PageFragment;

import java.util.List;

/**
 * Landing page of customers with a menu builder: the app menu items the user may see. Page,
 * message type and API items open their screen; other items open nothing.
 */
public class HomeFragment extends BaseListFragment {
    private List<AppMenuItems> menuItems;

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_home);
        showWatermark(AppSetting.WATERMARK_HOME);
        // The list is kept in the field, so onListItemClick maps a position back to the item its
        // row shows.
        menuItems = AppMenuItems.getAllMenuItems(application.getCustomerInfo(), AppUser.getDefaultUser());
        showRows(menuItems, AppMenuItems::getMenuTitle);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        AppMenuItems item = menuItems.get(position);
        Fragment fragment = null;
        Bundle args = new Bundle();
        // For example, a page item with menuReferenceID 12 opens a PageFragment with pageID 12.
        if (item.menuType == AppMenuItems.TYPE_PAGE) {
            fragment = new PageFragment();
            args.putInt("pageID", item.menuReferenceID);
        } else if (item.menuType == AppMenuItems.TYPE_MESSAGE_TYPE) {
            fragment = new MessageTypeFragment();
            args.putInt("MessageType", item.menuReferenceID);
        } else if (item.menuType == AppMenuItems.TYPE_API) {
            AppUser user = AppUser.getDefaultUser();
            fragment = new WebViewFragment();
            // The address is built from the default user's apiToken, so this branch needs a
            // default user.
            args.putSerializable("path", item.getApiUrl(user.apiToken, user));
        }
        // Items of any other type leave fragment null, and the tap does nothing.
        if (fragment != null) {
            fragment.setArguments(args);
            pushFragment(fragment);
        }
    }
}
