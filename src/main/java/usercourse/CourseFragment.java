package usercourse;

import androidx.fragment.app.Fragment;

import course.CourseListFragment;

import hk.ralteto.schoolinkdev.R;

import portfolio.PortfolioListFragment;

/**
 * One course page per user; the tab strip shows the user names. Same pager as PortfolioListFragment.
 */
public class CourseFragment extends PortfolioListFragment {
    @Override
    public Fragment onCreateFragment() {
        return new CourseListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base titles its pager "Portfolio".
        setTitle(R.string.menu_course);
    }
}
