/*
 * Unit checks for the JSON, locale and device helpers under Robolectric. The JSON test builds one
 * object with a missing key, a JSON null and a numeric string and reads it through each getter;
 * the locale test switches the JVM default locale, which an @After method puts back for the next
 * test; the last test reads the device ID, image URLs and MIME type, and shows that setup is
 * pending until a customer is saved.
 */
package hk.ralteto.schoolinkdev.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.TestData;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * The locale in force when the test instance is created, restored after each test because the
	 * tests change the JVM-wide default.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void jsonReadersTolerateAbsentAndNullValues() {
		JsonObject json = new JsonObject();
		json.add("none", JsonNull.INSTANCE);
		json.addProperty("count", "7");

		// A missing key (Java null) and a JSON null both read as null, while the string "7" reads
		// back as the text itself.
		assertNull(JsonHelper.getString(json.get("missing")));
		assertNull(JsonHelper.getString(json.get("none")));
		assertEquals("7", JsonHelper.getString(json.get("count")));
		// getStringOrEmpty gives an empty string where getString gives null.
		assertEquals("", JsonHelper.getStringOrEmpty(json.get("none")));
		assertEquals(0, JsonHelper.getInt(json.get("missing")));
		assertEquals(0, JsonHelper.getInt(json.get("none")));
		// getInt turns missing and null values into 0, and parses the string "7" into 7.
		assertEquals(7, JsonHelper.getInt(json.get("count")));
	}

	@Test
	public void theTextFollowsTheLanguage() {
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("School", LocaleHelper.getLocalizedString("School", "學校", "学校"));
		assertFalse(LocaleHelper.isChinese());
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);
		assertEquals("學校", LocaleHelper.getLocalizedString("School", "學校", "学校"));
		// zh-HK with no script is treated as Traditional Chinese.
		Locale.setDefault(new Locale("zh", "HK"));
		assertEquals("學校", LocaleHelper.getLocalizedString("School", "學校", "学校"));
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals("学校", LocaleHelper.getLocalizedString("School", "學校", "学校"));
		// The Hans script decides over the HK region, so zh-Hans-HK gets the Simplified text.
		Locale.setDefault(Locale.forLanguageTag("zh-Hans-HK"));
		assertEquals("学校", LocaleHelper.getLocalizedString("School", "學校", "学校"));
		assertTrue(LocaleHelper.isChinese());
		// no fallback to English for a missing Chinese text
		assertNull(LocaleHelper.getLocalizedString("School", "學校", null));
	}

	@Test
	public void deviceAndServerAnswers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String udid = LocaleHelper.getDeviceId(context);
		// Two calls return the same ID, so it is kept stable and not generated again on each call.
		assertEquals(udid, LocaleHelper.getDeviceId(context));
		// A path starting with a slash is prefixed with the server's base URL, while a full URL is
		// returned unchanged.
		assertEquals("https://localhost:18443/files/logo.png", LocaleHelper.getImageUrl(context, "/files/logo.png"));
		assertEquals("http://example.org/a.png", LocaleHelper.getImageUrl(context, "http://example.org/a.png"));
		assertEquals("image/jpeg", JsonHelper.getMimeType("/sdcard/DCIM/photo.jpg"));
		assertTrue(LocaleHelper.isSetupPending(context));
		// Saving the customer is what clears the pending-setup state.
		CustomerInfo.saveCustomerInfo(TestData.school().getAsJsonObject("customer"), 0);
		assertFalse(LocaleHelper.isSetupPending(context));
	}
}
