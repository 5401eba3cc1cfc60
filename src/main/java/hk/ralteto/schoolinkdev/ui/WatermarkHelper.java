package hk.ralteto.schoolinkdev.ui;

import android.app.Activity;

import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.models.AppUser;

import java.util.Arrays;

/**
 * The screen watermark of a screen: the signed-in user's name, shown when the app settings turn
 * the watermark on and list the screen's location (AppSetting.WATERMARK_*, comma separated) in
 * watermarkLocation.
 */
public class WatermarkHelper {
    /** The watermark now shown, or null where the settings ask for none. */
    public static ScreenWatermark show(Activity activity, String location) {
        AppSetting setting = AppSetting.defaultSetting();
        AppUser user = AppUser.getDefaultUser();
        if (setting == null || !setting.showWatermarkInApp || setting.watermarkLocation == null || user == null
                || !Arrays.asList(setting.watermarkLocation.split(",")).contains(location)) {
            return null;
        }
        return new ScreenWatermark(activity).message(user.getName()).show();
    }
}
