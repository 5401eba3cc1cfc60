/*
 * Checks under Robolectric that application start-up has finished its work. Emoji support, the
 * image loader, the API base address, the scheduler and analytics must all be set up, and the
 * local database must answer customer lookups.
 */
package hk.ralteto.schoolinkdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.emoji2.text.EmojiCompat;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.TestData;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchooLinkApplicationTest {
	@Test
	public void onCreateRunsToTheEnd() throws Exception {
		SchooLinkApplication app = (SchooLinkApplication) RuntimeEnvironment.getApplication();

		// the emoji config is the last step of onCreate
		assertNotNull(EmojiCompat.get());
		assertTrue(ImageLoader.getInstance().isInited());
		// The local HTTPS server on port 18443 is the same host the web screens in the other tests
		// load their pages from.
		assertEquals("https://localhost:18443", APIHttpClient.baseUrl);
		assertNotNull(app.scheduler);
		// Both calls return one instance, so the getter hands back a kept object rather than a new
		// one each time.
		assertSame(app.getAnalytics(), app.getAnalytics());

		// the database is open: no customer yet, and one is loaded once it is stored
		assertNull(app.getCustomerInfo());
		JsonObject customer = TestData.school().getAsJsonObject("customer");
		// Storing the fixture school's customer record, with 0 as the second argument, is what
		// turns the null lookup above into a named one.
		CustomerInfo.saveCustomerInfo(customer, 0);
		assertEquals("Harbour View Primary School", app.getCustomerInfo().nameEng);
	}
}
