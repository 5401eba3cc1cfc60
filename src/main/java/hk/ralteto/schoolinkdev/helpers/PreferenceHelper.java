/*
 * Opens the app's preferences in one place, so callers that use it share the same file.
 */
package hk.ralteto.schoolinkdev.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	/**
	 * The app's default preferences file.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// The name is the package name followed by "_preferences", which is the file that
		// Android's default shared preferences use, opened in private mode.
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}
}
