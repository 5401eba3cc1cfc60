/*
 * Gives the attendance screen its title on every resume, after BaseFragment's own resume.
 */
package attendance;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;

public class AttendanceFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_attendance);
    }
}
