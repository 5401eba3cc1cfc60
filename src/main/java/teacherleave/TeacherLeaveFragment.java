package teacherleave;

import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.models.TeacherLeave.TeacherLeaveSettings;

/**
 * Teacher leave: the address in argument "leaveReactUrl" when a notification gives one, else the
 * title only.
 */
public class TeacherLeaveFragment extends WebViewFragment {
    @Override
    protected String getUrl() {
        return getArguments() == null ? null : getArguments().getString("leaveReactUrl");
    }

    @Override
    public void onResume() {
        super.onResume();
        TeacherLeaveSettings settings = TeacherLeaveSettings.teacherLeaveSettings();
        if (settings != null) {
            setTitle(settings.getName());
        }
    }
}
