package managers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.UpdateService;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;

/**
 * Offers a newer version of the app; on OK, UpdateService downloads it from the given URL.
 */
public class UpdateManager {
	public Activity activity;

	/**
	 * Nothing is shown unless the version is newer than the installed one.
	 */
	@SuppressWarnings("deprecation")
	public void checkVersion(int versionCode, String downloadUrl) {
		int installedVersionCode;
		try {
			installedVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (versionCode > installedVersionCode) {
			UIHelpers.showConfirmDialog(activity, R.string.update_available_title, R.string.update_available_message,
					() -> activity.startService(new Intent(activity, UpdateService.class).putExtra("DOWNLOAD_URL", downloadUrl)));
		}
	}
}
