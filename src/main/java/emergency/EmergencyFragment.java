/*
 * Gives the emergency screen its title on every resume, after BaseFragment's own resume.
 */
package emergency;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;

public class EmergencyFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_emergency);
    }
}
