/*
 * Tests SyncWorker, the background sync started at login and by fetchMessages. It covers full
 * paging of each user's messages, updated syncs that fetch only later changes, a run without input
 * that reloads message types and user info and registers a missing device again, and failure when
 * no user is signed in. Progress is observed through the data-action broadcasts, counted by their
 * reason extra, and through the rows stored in the Messages table. loginParent, broadcasts and
 * registered are public so PushTest can reuse them.
 */
package hk.ralteto.schoolinkdev.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;
import hk.ralteto.schoolinkdev.models.message.Messages;
import hk.ralteto.schoolinkdev.ui.BadgeView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SyncWorkerTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	static int stored(int userID) {
		// Counts the rows of one user in the Messages table with an ActiveAndroid query.
		return new From(Messages.class, new Select()).where("userID = ?", userID).count();
	}

	public static long broadcasts(MainActivity activity, String reason) {
		// The shadow keeps every broadcast sent since the app started, so this is a running total:
		// callers wait for 1 after login and 2 after one more sync.
		return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "hk.schoolink.network.data.action".equals(i.getAction()) && i.hasExtra(reason)).count();
	}

	/** Logs parent1 (with student2 and student3) in from the login screen; the sync that follows ends. */
	public static ActivityController<MainActivity> loginParent(ActivityController<MainActivity> loginScreen) throws Exception {
		MainActivity activity = TestSchool.signIn(loginScreen, "parent1", "parent123").get();
		// The wait ends at the first UPDATED_MESSAGES broadcast, which means the login sync has
		// run.
		assertTrue(TestSchool.waitFor(() -> broadcasts(activity, "UPDATED_MESSAGES") == 1));
		return loginScreen;
	}

	/** The server's record of this device, once it has one. */
	public static JsonObject registered(Context context) throws Exception {
		String udid = LocaleHelper.getDeviceId(context);
		SchoolServer server = TestSchool.server();
		// Waits for an entry with this device's udid and then returns the first match.
		// SchoolServer fills devices from /api/registerUserDevice and from guest login.
		assertTrue(TestSchool.waitFor(() -> server.devices.stream().anyMatch(d -> udid.equals(d.get("udid").getAsString()))));
		return server.devices.stream().filter(d -> udid.equals(d.get("udid").getAsString())).findFirst().get();
	}

	@Test
	public void loginSyncPagesThroughEveryUserAndRefreshesTheBadges() throws Exception {
		MainActivity activity = loginParent(TestSchool.loginScreen()).get();

		// student2 has 16 entries (one "Deleted", not stored): pages 0 and 1 are stored, the empty
		// page 2 ends that user.
		assertEquals(3, stored(1));
		assertEquals(15, stored(2));
		assertEquals(2, stored(3));
		SharedPreferences prefs = PreferenceHelper.getSharedPreferences(activity);
		// The login sync must clear firstTimeLogin; if it were never written, the default true
		// would be returned.
		assertEquals(false, prefs.getBoolean("firstTimeLogin", true));
		int unread = Messages.countAllUnreadMessages();
		assertTrue(unread > 0);
		// The tabs were built before the messages arrived; the broadcast puts the count on them.
		TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
		// The tab's tag holds the BadgeView; the wait only ends when the tag is a BadgeView and
		// its text equals the unread count.
		assertTrue(TestSchool.waitFor(() -> tabs.getTabAt(0).getCustomView().getTag() instanceof BadgeView
				&& ((BadgeView) tabs.getTabAt(0).getCustomView().getTag()).getText().toString().equals(Integer.toString(unread))));
	}

	@Test
	public void updatedSyncFetchesOnlyWhatChangedSinceTheLastTime() throws Exception {
		MainActivity activity = loginParent(TestSchool.loginScreen()).get();
		SchoolServer server = TestSchool.server();
		JsonObject added = JsonParser.parseString("{message:{messageID:901,messageTypeID:1,status:'Completed',title:'New',body:'b',"
				+ "completionTime:'2099-01-01 00:00:00',important:0},messageStatus:[{statusID:90103,appUserID:3,read:0,isDeleted:0,"
				+ "lastUpdateTime:'2099-01-01 00:00:00',replyTime:''}]}").getAsJsonObject();
		server.data.getAsJsonArray("messages").add(added);
		try {
			// A message removed here stays removed: an updated sync asks only for later changes.
			Messages.findMessage(101, 2).delete();
			// true asks for the updated sync. SchoolServer then returns only statuses whose
			// lastUpdateTime is later than the one sent, so 901 arrives and the locally deleted
			// 101 is not fetched again.
			activity.fetchMessages(true);
			assertTrue(TestSchool.waitFor(() -> broadcasts(activity, "UPDATED_MESSAGES") == 2));
		} finally {
			server.data.getAsJsonArray("messages").remove(added);
		}
		// User 3 goes from 2 to 3 with message 901, user 2 goes from 15 to 14 after the local
		// delete, and user 1 is unchanged.
		assertEquals(3, stored(3));
		assertTrue(Messages.findMessage(901, 3) != null);
		assertEquals(14, stored(2));
		assertEquals(3, stored(1));
	}

	@Test
	public void withoutInputItFetchesTypesAndUserInfoAndRegistersAForgottenDevice() throws Exception {
		MainActivity activity = loginParent(TestSchool.loginScreen()).get();
		SchoolServer server = TestSchool.server();
		String udid = LocaleHelper.getDeviceId(activity);
		String token = PreferenceHelper.getSharedPreferences(activity).getString("gcm-token", null);
		assertTrue(token != null);
		// Removing the device on the server and changing the local message type, user name and
		// user type set up what the worker must restore.
		server.devices.removeIf(d -> udid.equals(d.get("udid").getAsString()));
		MessageTypes.findMessageType(2).delete();
		AppUser user = AppUser.getDefaultUser();
		user.nameEng = "Changed";
		user.save();
		user.getUserType().name = "Changed";
		user.getUserType().save();

		// The request carries no input data, which is the case this test covers.
		WorkManager.getInstance(activity).enqueue(new OneTimeWorkRequest.Builder(SyncWorker.class).build());

		JsonObject device = registered(activity);
		assertEquals("1", device.get("userID").getAsString());
		assertEquals(token, device.get("token").getAsString());
		// The same token must be sent as both token and registrationId.
		assertEquals(token, device.get("registrationId").getAsString());
		assertTrue(MessageTypes.findMessageType(2) != null);
		assertEquals(entry(server, "users", "userID", 1).get("nameEng").getAsString(), AppUser.getDefaultUser().nameEng);
		assertEquals(entry(server, "userTypes", "typeID", 2).get("name").getAsString(), AppUser.getDefaultUser().getUserType().name);
		// Exactly one UPDATED_MESSAGE_TYPES broadcast is expected, since login sends
		// UPDATED_MESSAGES but not this reason.
		assertEquals(1, broadcasts(activity, "UPDATED_MESSAGE_TYPES"));
	}

	@Test
	public void withoutASignedInUserTheSyncFails() throws Exception {
		MainActivity activity = TestSchool.startMain();
		// false asks for a full sync; with no user signed in, the worker must end in FAILED.
		activity.fetchMessages(false);
		WorkManager work = WorkManager.getInstance(activity);
		assertTrue(TestSchool.waitFor(() -> state(work) == WorkInfo.State.FAILED));
		assertNull(AppUser.getDefaultUser());
	}

	static JsonObject entry(SchoolServer server, String list, String key, int id) {
		// get() throws NoSuchElementException when no entry has the id, which fails the test.
		return server.data.getAsJsonArray(list).asList().stream().map(e -> e.getAsJsonObject())
				.filter(e -> e.get(key).getAsInt() == id).findFirst().get();
	}

	static WorkInfo.State state(WorkManager work) {
		try {
			// Reads the first work tagged sync_work. The checked exceptions of the future's get()
			// are wrapped so this can be called inside a waitFor lambda.
			return work.getWorkInfosByTag("sync_work").get().get(0).getState();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
