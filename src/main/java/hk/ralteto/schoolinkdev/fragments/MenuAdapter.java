/*
 * Binds MenuHelper's rows to the side menu list. The owner sets the public fields after
 * construction. getCount returns 0 once the MenuHelper is collected, so the list empties instead
 * of failing, but getView and getItem expect the helper to be present. Rows are recycled, so each
 * bind sets the title and icon again.
 */
package hk.ralteto.schoolinkdev.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.helpers.MenuHelper;
import hk.ralteto.schoolinkdev.models.MobileSideMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Side menu rows from MenuHelper. A title is a string resource id or a String; an icon is a
 * drawable resource id (-1 for none) or an image path loaded from the school server.
 */
public class MenuAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    public WeakReference<FragmentActivity> activityRef;
    public WeakReference<MenuHelper> menuHelperRef;
    public WeakReference<ArrayList<MobileSideMenu>> sideMenusRef;
    public WeakReference<DisplayImageOptions> optionsRef;

    @Override
    public int getCount() {
        MenuHelper menuHelper = menuHelperRef.get();
        return menuHelper == null ? 0 : menuHelper.getSize();
    }

    @Override
    public Object getItem(int position) {
        return menuHelperRef.get().getMenu(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, because rows have no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has none to reuse; attachToRoot is false
            // because the list adds it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.menu_row_title);
        ImageView icon = convertView.findViewById(R.id.menu_row_icon);
        MenuHelper menuHelper = menuHelperRef.get();

        Object menu = menuHelper.getMenu(position);
        // An Integer is a string resource id. Anything else goes through String.valueOf, so a null
        // title shows as the text null.
        if (menu instanceof Integer) {
            title.setText((Integer) menu);
        } else {
            title.setText(String.valueOf(menu));
        }

        Object menuIcon = menuHelper.getIcon(position);
        // A recycled row may still be loading another row's image.
        imageLoader.cancelDisplayTask(icon);
        if (menuIcon instanceof Integer) {
            int iconRes = (Integer) menuIcon;
            // -1 clears the icon, so a recycled row does not keep its previous image.
            if (iconRes == -1) {
                icon.setImageDrawable(null);
            } else {
                icon.setImageResource(iconRes);
            }
        } else {
            // Any non-Integer icon is cast to String. Its address comes from
            // LocaleHelper.getImageUrl with the activity, and ImageLoader loads it with the shared
            // options.
            imageLoader.displayImage(LocaleHelper.getImageUrl(activityRef.get(), (String) menuIcon), icon, optionsRef.get());
        }
        return convertView;
    }
}
