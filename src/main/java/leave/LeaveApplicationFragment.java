package leave;

/**
 * The leave applications, opened from a notification; same list as LeaveFragment.
 */
public class LeaveApplicationFragment extends LeaveFragment {
}
