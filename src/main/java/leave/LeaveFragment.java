/*
 * Lists every stored leave application, reloaded each time the screen resumes.
 */
package leave;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.leave.LeaveApplications;

/**
 * The stored leave applications: who, which type, from when.
 */
public class LeaveFragment extends BaseListFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_leave_application);
        // Each row joins the applicant's name, the leave type and the start date with " - ".
        showRows(LeaveApplications.getAllApplications(), item -> item.leaveUserName + " - " + item.leaveType + " - " + item.startDate);
    }
}
