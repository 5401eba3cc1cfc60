package hk.ralteto.schoolinkdev.helpers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The vendor logo button under the side menu opens the vendor's web site.
 */
public class RalteToClickListener implements View.OnClickListener {
    private final MenuHelper helper;

    public RalteToClickListener(MenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.menuListFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.website.example")));
    }
}
