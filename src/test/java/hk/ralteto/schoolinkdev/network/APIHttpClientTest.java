/*
 * Tests APIHttpClient's lenient JSON parsing and its requests to SchoolServer. A top-level array
 * answer is delivered as an array. An object arriving where an array is expected reaches
 * onException as a ClassCastException. A request with the wrong key comes back with status 401.
 * The request tests start the server through TestSchool and then wait on a flag, reference or
 * future that the callbacks set.
 */
package hk.ralteto.schoolinkdev.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import handlers.MenuItemsCallback;

import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.models.AppMenuItems;
import hk.ralteto.schoolinkdev.models.TestData;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIHttpClientTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/**
	 * Target type for parseObject; the test expects its two fields to be filled from the keys of
	 * the same names in the school's latestVersion object.
	 */
	static class Version {
		int versionCode;
		String downloadUrl;
	}

	@Test
	public void answersAreReadLeniently() throws Exception {
		// Unquoted keys and single-quoted strings are accepted, and the bare string 'x' stays in
		// the array as its own element, so the size is 2.
		JsonArray array = APIHttpClient.parseForJsonArray("[{itemID:1,menuTitleEng:'Notices'}, 'x']");
		assertEquals(2, array.size());
		assertEquals("Notices", array.get(0).getAsJsonObject().get("menuTitleEng").getAsString());
		assertTrue(APIHttpClient.parseForJsonObject("{success:true}").get("success").getAsBoolean());
		// Asking for an array when the text is an object throws ClassCastException rather than
		// returning null.
		try {
			APIHttpClient.parseForJsonArray("{success:true}");
			fail();
		} catch (ClassCastException expected) {
		}

		JsonObject latest = TestData.school().getAsJsonObject("latestVersion");
		Version version = APIHttpClient.parseObject(latest, Version.class);
		assertEquals(2, version.versionCode);
		assertEquals("https://localhost:18443/files/update.apk", version.downloadUrl);
		// A null element gives null rather than throwing.
		assertNull(APIHttpClient.parseObject(null, Version.class));
	}

	@Test
	public void aRestAnswerIsReadAsAnArray() throws Exception {
		TestSchool.server();
		AtomicBoolean done = new AtomicBoolean();
		// SchoolServer answers /rest/appMenuItems with the bare appMenuItems array, not wrapped in
		// success and data.
		ApiClientManager.get("/rest/appMenuItems", new MenuItemsCallback(() -> done.set(true)));

		assertTrue(TestSchool.waitFor(done::get));
		assertEquals(6, AppMenuItems.getAllMenuItems(-1).size());
	}

	@Test
	public void anAnswerThatIsNotAnArrayGoesToTheErrorPath() throws Exception {
		TestSchool.server();
		AtomicReference<Exception> error = new AtomicReference<>();
		// getCustomerInfo answers an object with success and data, so asking for a JsonArray must
		// fail while parsing and reach onException; onGetData fails the test if it is ever called.
		ApiClientManager.get("/api/getCustomerInfo", new APIHttpClient.FutureCallback<JsonArray>() {
			@Override
			public void onGetData(int statusCode, JsonArray data) {
				fail();
			}

			@Override
			public void onException(int statusCode, Exception e) {
				error.set(e);
			}
		});

		assertTrue(TestSchool.waitFor(() -> error.get() != null));
		assertTrue(error.get() instanceof ClassCastException);
	}

	@Test
	public void requestWithoutTheSchoolsKeyIsRefused() throws Exception {
		TestSchool.startApp();
		// apiKey is static, so its value is saved here and restored in finally; otherwise later
		// tests in the same JVM would keep sending the wrong key.
		String key = APIHttpClient.apiKey;
		APIHttpClient.apiKey = JsonHelper.encode("localhost");
		CompletableFuture<Integer> status = new CompletableFuture<>();
		try {
			APIHttpClient.getJsonObject("/api/getCustomerInfo", new APIHttpClient.FutureCallback<JsonObject>() {
				@Override
				public void onGetData(int statusCode, JsonObject data) {
					status.complete(statusCode);
				}

				@Override
				public void onException(int statusCode, Exception error) {
					status.complete(statusCode);
				}
			});
			// Both callbacks complete the future with the status, so the assertion reads 401
			// whichever path the client takes; the 10-second limit stops a missing answer from
			// hanging the test.
			assertEquals(401, (int) status.get(10, TimeUnit.SECONDS));
		} finally {
			APIHttpClient.apiKey = key;
		}
	}
}
