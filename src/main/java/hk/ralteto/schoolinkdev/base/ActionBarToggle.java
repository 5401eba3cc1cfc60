package hk.ralteto.schoolinkdev.base;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;

/**
 * The drawer toggle of BaseActionBarActivity. Opening the drawer hides the keyboard, and the
 * options menu is rebuilt on each open and close.
 */
public class ActionBarToggle extends ActionBarDrawerToggle {
    private final BaseActionBarActivity owner;

    public ActionBarToggle(BaseActionBarActivity owner, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this.owner = owner;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        UIHelpers.hideKeyboard(owner, drawerView.getWindowToken());
        owner.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        owner.invalidateOptionsMenu();
    }
}
