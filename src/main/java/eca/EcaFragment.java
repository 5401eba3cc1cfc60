/*
 * On every resume, sets the title to the name from the ECA settings. With no settings the title is
 * left unchanged.
 */
package eca;

import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.models.eca.ECASettings;

public class EcaFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        ECASettings settings = ECASettings.ecaSettings();
        if (settings != null) {
            setTitle(settings.getName());
        }
    }
}
