/*
 * Gives the technical support screen its title each time it resumes, after BaseFragment's own
 * resume has run.
 */
package accountsupport;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;

public class TechnicalSupportFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.screen_technical_support);
    }
}
