package usercourse;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import course.CourseListFragment;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseUserTabFragment;
import hk.ralteto.schoolinkdev.models.AppUser;

/**
 * One course page per user; the tab strip shows the user names.
 */
public class CourseFragment extends BaseUserTabFragment {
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
