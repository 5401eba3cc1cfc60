package hk.ralteto.schoolinkdev.base;

import android.view.View;

/**
 * The toolbar's up arrow while the drawer indicator is off: a back press.
 */
public class DrawerToggleListener implements View.OnClickListener {
    private final BaseActionBarActivity activity;

    public DrawerToggleListener(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
