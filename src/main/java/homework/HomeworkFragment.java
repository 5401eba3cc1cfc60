/*
 * Sets the homework screen's title to the name in the stored homework settings, each time the
 * screen resumes.
 */
package homework;

import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.models.homework.HWSetting;

public class HomeworkFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        HWSetting settings = HWSetting.hwSetting();
        // Without stored settings, the title stays as it was.
        if (settings != null) {
            setTitle(settings.getName());
        }
    }
}
