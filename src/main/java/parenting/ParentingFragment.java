/*
 * Sets the parenting screen's title on each resume, from the parenting settings stored for the
 * current customer.
 */
package parenting;

import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.models.parenting.ParentingSetting;

public class ParentingFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        ParentingSetting settings = ParentingSetting.findByCustomer(application.getCustomerInfo().customerID);
        // With no settings for that customer, the title stays unchanged.
        if (settings != null) {
            setTitle(settings.getName());
        }
    }
}
