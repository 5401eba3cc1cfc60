/*
 * Contact screen that puts the contact menu's title on the activity whenever it resumes.
 */
package contact;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;

public class ContactFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_contact);
    }
}
