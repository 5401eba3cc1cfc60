/*
 * On each resume, titles the screen with the name of the stored SPE settings; without settings the
 * title is not set.
 */
package spe;

import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.models.spe.SPESettings;

public class SpeFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        SPESettings settings = SPESettings.speSettings();
        if (settings != null) {
            setTitle(settings.getName());
        }
    }
}
