package leave;

import android.widget.ArrayAdapter;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.leave.LeaveApplications;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored leave applications: who, which type, from when.
 */
public class LeaveFragment extends BaseListFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_leave_application);
        List<String> rows = new ArrayList<>();
        for (LeaveApplications item : LeaveApplications.getAllApplications()) {
            rows.add(item.leaveUserName + " - " + item.leaveType + " - " + item.startDate);
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
