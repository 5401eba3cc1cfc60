package sticker;

import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.models.sticker.StickerSetting;

public class StickerFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        StickerSetting settings = StickerSetting.findByCustomer(application.getCustomerInfo().customerID);
        if (settings != null) {
            setTitle(settings.getMenuName());
        }
    }
}
