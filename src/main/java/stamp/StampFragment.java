/*
 * On each resume, looks up the stamp settings of the current customer and titles the screen with
 * their menu name, if any are stored.
 */
package stamp;

import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.models.stamp.StampSettings;

public class StampFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        StampSettings settings = StampSettings.findByCustomer(application.getCustomerInfo().customerID);
        if (settings != null) {
            setTitle(settings.getMenuName());
        }
    }
}
