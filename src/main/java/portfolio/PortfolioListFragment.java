/*
 * Gives BaseUserTabFragment a new PortfolioFragment each time onCreateFragment is called. The tab
 * hooks add nothing.
 */
package portfolio;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import hk.ralteto.schoolinkdev.base.BaseUserTabFragment;
import hk.ralteto.schoolinkdev.fragments.portfolio.PortfolioFragment;
import hk.ralteto.schoolinkdev.models.AppUser;

/**
 * One portfolio page per user; the tab strip shows the user names.
 */
public class PortfolioListFragment extends BaseUserTabFragment {
    @Override
    public Fragment onCreateFragment() {
        return new PortfolioFragment();
    }

    /**
     * Tab updates, the hooks before and after tab setup, and page resumes are left empty, so only
     * the base class acts on them.
     */
    @Override
    public void onUpdateUserTab(LinearLayout tabLayout, View tabView, AppUser user) {
    }

    @Override
    public void onPostUserTab() {
    }

    @Override
    public void onPreUserTab() {
    }

    @Override
    public void onResumePageItem(Fragment fragment) {
    }
}
