/*
 * Shows the name of the active semester in a single TextView. The view is created in onCreateView
 * and its text is refreshed on every resume, so it follows changes to the active semester.
 */
package course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.models.course.CourseSemesters;

/**
 * The name of the active semester.
 */
public class CourseListFragment extends BaseFragment {
    private TextView semesterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare TextView with no layout resource makes up the fragment's whole view.
        semesterView = new TextView(getActivity());
        return semesterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_course);
        CourseSemesters semester = CourseSemesters.getActiveSemester();
        // With no active semester the text is cleared rather than keeping the previous name.
        semesterView.setText(semester != null ? semester.semesterName : "");
    }
}
