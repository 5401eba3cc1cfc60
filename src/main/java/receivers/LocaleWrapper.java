package receivers;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.CustomerInfo;

import java.util.Locale;

/**
 * Puts a context in the app's language: the default user's preferred language, else the
 * customer's default app language. Without either the context keeps the device language.
 */
public class LocaleWrapper {
	/**
	 * The context's resources are updated in place (MainActivity.onResume ignores the result), and
	 * the default locale follows, so LocaleHelper picks texts in the same language.
	 */
	@SuppressWarnings("deprecation")
	public static Context wrap(Context context) {
		String language = null;
		AppUser user = AppUser.getDefaultUser();
		if (user != null) {
			language = user.preferredLanguage;
		}
		if (TextUtils.isEmpty(language)) {
			CustomerInfo customer = CustomerInfo.getDefaultCustomer(context);
			if (customer != null) {
				language = customer.appDefaultLanguage;
			}
		}
		if (TextUtils.isEmpty(language)) {
			return context;
		}
		Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
		Locale.setDefault(locale);
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		return context;
	}
}
