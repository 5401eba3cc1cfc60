/*
 * Gives the all-groups screen its title on every resume, after BaseFragment's own resume.
 */
package groupmessages;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;

public class GroupMessagesFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_all_groups);
    }
}
