package hk.ralteto.schoolinkdev.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import hk.ralteto.schoolinkdev.models.CustomerInfo;

import java.util.Locale;
import java.util.UUID;

/**
 * Picks the English, Traditional Chinese or Simplified Chinese text for the current locale, and
 * answers the device questions (id, push service) that the app asks.
 */
public class LocaleHelper {

	/**
	 * 0 English, 1 Traditional Chinese, 2 Simplified Chinese.
	 */
	private static int languageIndex() {
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return 0;
		}
		String country = locale.getCountry();
		if ("Hans".equals(locale.getScript()) || "CN".equals(country) || "SG".equals(country)) {
			return 2;
		}
		return 1;
	}

	/**
	 * English first, then Traditional and Simplified Chinese. The chosen text is returned as it
	 * is, even when null or empty.
	 */
	public static String getLocalizedString(String eng, String tchi, String schi) {
		switch (languageIndex()) {
			case 1:
				return tchi;
			case 2:
				return schi;
			default:
				return eng;
		}
	}

	public static boolean isChinese() {
		return languageIndex() != 0;
	}

	public static boolean hasText(String text) {
		return text != null && !text.isEmpty();
	}

	/**
	 * The udid kept in preferences; a random one is stored the first time.
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences prefs = PreferenceHelper.getSharedPreferences(context);
		String udid = prefs.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			prefs.edit().putString("udid", udid).commit();
		}
		return udid;
	}

	public static String getDeviceType(Context context) {
		return "android";
	}

	/**
	 * The stored push token, or null when none has been received yet.
	 */
	public static String getRegistrationId(Context context) {
		String key = isHcmEnabled(context) ? "hcm-token" : "gcm-token";
		return PreferenceHelper.getSharedPreferences(context).getString(key, null);
	}

	public static boolean isHuaweiDevice(Context context) {
		return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isHmsAvailable(Context context) {
		return isHuaweiDevice(context);
	}

	public static boolean isGmsAvailable(Context context) {
		return !isHuaweiDevice(context);
	}

	public static boolean isHcmEnabled(Context context) {
		return isHuaweiDevice(context) && !isGmsAvailable(context);
	}

	/**
	 * A relative path is joined to the school server; a full URL is returned unchanged.
	 */
	public static String getImageUrl(Context context, String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return "https://" + JsonHelper.getDomain(context) + path;
	}

	/**
	 * True until a default customer (school) has been stored.
	 */
	public static boolean isSetupPending(Context context) {
		// The "customerID" preference is set only when a sub-customer is chosen, so the stored
		// school itself is looked for.
		return CustomerInfo.getDefaultCustomer(context) == null;
	}

	public static boolean isOptedOut(Context context) {
		return PreferenceHelper.getSharedPreferences(context).getBoolean("push-opted-out", false);
	}
}
