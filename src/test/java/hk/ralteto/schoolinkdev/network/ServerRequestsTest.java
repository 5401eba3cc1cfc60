package hk.ralteto.schoolinkdev.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import handlers.JsonResponseHandler;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.message.Messages;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import managers.MessageLoadListener;
import managers.MessageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import query.QueryBuilder;
import query.Select;

/** The app's requests through APIHttpClient against the school server stand-in, stored by the models. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
	@Test
	public void customerIsFetchedAndSavedWithItsSettings() throws Exception {
		TestSchool.startApp();
		SchooLinkApplication app = (SchooLinkApplication) RuntimeEnvironment.getApplication();
		AtomicBoolean done = new AtomicBoolean();
		APIHttpClient.getJsonObject("/api/getCustomerInfo", new JsonResponseHandler(() -> done.set(true), app));
		assertTrue(TestSchool.waitFor(done::get));

		CustomerInfo customer = CustomerInfo.getDefaultCustomer(app);
		assertEquals("Harbour View Primary School", customer.nameEng);
		assertEquals(1, customer.loginPageType);
		assertTrue(customer.allowGuestLogin && customer.allowGoogleLogin && customer.showAboutButtonInApp);
		assertTrue(customer.hasSendMessageModule());
		assertEquals("#1565c0", AppSetting.defaultSetting().colorTone);
	}

	@Test
	public void requestWithoutTheSchoolsKeyIsRefused() throws Exception {
		TestSchool.startApp();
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
			assertEquals(401, (int) status.get(10, TimeUnit.SECONDS));
		} finally {
			APIHttpClient.apiKey = key;
		}
	}

	@Test
	public void passwordLoginChecksTheEncodedPassword() throws Exception {
		TestSchool.startApp();
		JsonObject answer = post("/api/userLogin", Map.of("username", "parent1", "password", JsonHelper.encodePassword("parent123")));
		assertTrue(answer.get("success").getAsBoolean());
		JsonObject data = answer.getAsJsonObject("data");
		AppUser.createOrUpdateUser(data.getAsJsonObject("user"), true);
		AppUser.handleJSONArray(data.getAsJsonArray("relatedUsers"));

		assertEquals("parent1", AppUser.getDefaultUser().username);
		Set<String> related = new HashSet<>();
		for (AppUser user : AppUser.getRelatedUsers()) {
			related.add(user.username);
		}
		assertEquals(Set.of("student2", "student3"), related);

		assertFalse(post("/api/userLogin", Map.of("username", "parent1", "password", JsonHelper.encodePassword("parent12"))).get("success").getAsBoolean());
		assertFalse(post("/api/userLogin", Map.of("username", "parent1", "password", "parent123")).get("success").getAsBoolean());
	}

	@Test
	public void messageListIsFetchedPageByPageAndStored() throws Exception {
		TestSchool.startApp();
		// student2 has 16 messages at school, newest first; the newest is withdrawn (status Deleted)
		storeMessageList("/api/getMessageList", 2, 0);
		assertEquals(9, storedMessages(2));
		assertNotNull(Messages.findMessage(103, 2));
		assertNull(Messages.findMessage(200, 2));

		storeMessageList("/api/getMessageList", 2, 1);
		assertEquals(15, storedMessages(2));
		assertNotNull(Messages.findMessage(200, 2));
		assertNull(Messages.findMessage(300, 2));

		storeMessageList("/api/getMessageList", 2, 2);
		assertEquals(15, storedMessages(2));
	}

	@Test
	public void updatedListHoldsEveryChangeAfterTheNewestStoredOne() throws Exception {
		TestSchool.startApp();
		CompletableFuture<Boolean> loaded = new CompletableFuture<>();
		MessageLoader.load(204, 2, new MessageLoadListener() {
			@Override
			public void onMessageLoaded() {
				loaded.complete(true);
			}

			@Override
			public void onLoadFailed() {
				loaded.complete(false);
			}
		});
		assertTrue(loaded.get(10, TimeUnit.SECONDS));
		assertEquals("2026-10-05 08:00:00", Messages.getLastUpdateTime(2));

		// all eleven changes after it come at once (more than a page of the full list), none before it
		storeMessageList("/api/getUpdatedMessageList", 2, 0);
		assertEquals(11, storedMessages(2));
		assertNotNull(Messages.findMessage(205, 2));
		assertNull(Messages.findMessage(203, 2));

		storeMessageList("/api/getUpdatedMessageList", 2, 1);
		assertEquals(11, storedMessages(2));
	}

	/** One page as SyncWorker asks for it (lastUpdateTime: the newest stored), stored as its callback does. */
	private static void storeMessageList(String path, int userID, int page) throws Exception {
		JsonObject answer = post(path, Map.of("userID", Integer.toString(userID), "defaultUserID", Integer.toString(userID),
				"page", Integer.toString(page), "lastUpdateTime", Messages.getLastUpdateTime(userID)));
		Messages.handleMultipleMessages(0, answer.getAsJsonArray("data"));
	}

	private static int storedMessages(int userID) {
		return new QueryBuilder(Messages.class, new Select()).where("userID = ?", userID).count();
	}

	private static JsonObject post(String path, Map<String, String> params) throws Exception {
		CompletableFuture<JsonObject> answer = new CompletableFuture<>();
		APIHttpClient.post(path, params, new APIHttpClient.FutureCallback<JsonObject>() {
			@Override
			public void onGetData(int statusCode, JsonObject data) {
				answer.complete(data);
			}

			@Override
			public void onException(int statusCode, Exception error) {
				answer.completeExceptionally(error);
			}
		});
		return answer.get(10, TimeUnit.SECONDS);
	}
}
