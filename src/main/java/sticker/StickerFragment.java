/*
 * Requests the school's sticker packs once, when the fragment is created, and on each resume
 * titles the screen with the customer's sticker menu name.
 */
package sticker;

import android.os.Bundle;

import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.models.sticker.StickerSetting;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

public class StickerFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The school's sticker packs are kept for StickerContentProvider.
        APIHttpClient.getJsonObject("/api/getStickerPacks", new StickerPacksCallback());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are looked up by the current customer's ID; with none stored the title is left
        // unchanged.
        StickerSetting settings = StickerSetting.findByCustomer(application.getCustomerInfo().customerID);
        if (settings != null) {
            setTitle(settings.getMenuName());
        }
    }
}
