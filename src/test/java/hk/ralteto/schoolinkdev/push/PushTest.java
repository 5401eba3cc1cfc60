/*
 * Tests the push path under Robolectric: storing and renewing the Firebase and HMS tokens, message
 * and emergency payloads that become notifications and popup activities, the sync broadcast that
 * follows a message push, the case with no signed-in user, and the boot receiver that starts
 * NotificationService. Services are built with Robolectric.buildService and driven through
 * startCommand or onHandleWork. Results are read from the shadow Application's queues of started
 * activities and services, from shared preferences and from the notification manager. Reading a
 * queue consumes it, so tests call started(false) first to drop intents left over from login.
 */
package hk.ralteto.schoolinkdev.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.push.HmsMessageService;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.PopupActivity;
import hk.ralteto.schoolinkdev.ReceiveEmergencyActivity;
import hk.ralteto.schoolinkdev.SchedulePopupActivity;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.fragments.login.LoginFragment;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.message.Messages;
import hk.ralteto.schoolinkdev.push.gcm.GcmHandleService;
import hk.ralteto.schoolinkdev.push.huawei.HMSHandleService;
import hk.ralteto.schoolinkdev.workers.SyncWorkerTest;

import java.util.ArrayList;
import java.util.List;

import messagedetail.MessageDetailFragment;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/**
	 * Extras come as key, value pairs, so the array must have an even length; an odd one reads
	 * past the end at extras[i + 1].
	 */
	static Intent push(String action, String... extras) {
		Intent intent = new Intent(action);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** The activities and services started since the last call. */
	static List<Intent> started(boolean services) {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> list = new ArrayList<>();
		// Each getNextStarted call removes the intent it returns, so the loop empties the queue
		// and a later call sees only newer starts.
		for (Intent i; (i = services ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null; ) {
			list.add(i);
		}
		return list;
	}

	static Intent startedOf(Class<?> type) {
		// Takes the first activity intent whose explicit component is the given class and skips
		// intents that have no component; it drains the whole activity queue, so other starts
		// since the last call are lost.
		return started(false).stream().filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())).findFirst().orElse(null);
	}

	static Notification notification() {
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The tests expect the app's push handling to post under tag SchooLinkLog and id 0; the
		// result is null when nothing was posted there.
		return shadowOf(manager).getNotification("SchooLinkLog", 0);
	}

	@Test
	public void firebaseTokenIsStoredSentWithTheDeviceAndRenewed() throws Exception {
		// Granting POST_NOTIFICATIONS before the activity starts avoids the permission dialog;
		// without it the token is only stored after the dialog is answered, as the next test
		// shows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		ActivityController<MainActivity> controller = TestSchool.loginScreen();
		SharedPreferences prefs = PreferenceHelper.getSharedPreferences(controller.get());
		// With notifications allowed MainActivity asks for the token at once.
		assertEquals(token, prefs.getString("gcm-token", null));
		// Login must finish before registered() can find the device. SchoolServer stores every
		// request parameter of /api/registerUserDevice as a string, hence "1" for the userID.
		SyncWorkerTest.loginParent(controller);
		JsonObject device = SyncWorkerTest.registered(controller.get().getApplication());
		assertEquals("1", device.get("userID").getAsString());
		assertEquals(token, device.get("token").getAsString());

		// ACTION_NEW_TOKEN with a "token" extra is the intent FirebaseMessagingService hands to
		// onNewToken; the renewed value must replace the stored one.
		Robolectric.buildService(GcmHandleService.class, push(FirebaseMessagingService.ACTION_NEW_TOKEN, "token", "renewed")).create().startCommand(0, 1);
		assertEquals("renewed", prefs.getString("gcm-token", null));
	}

	@Test
	public void notificationsAllowedAtTheFirstStartBringTheToken() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();
		SharedPreferences prefs = PreferenceHelper.getSharedPreferences(activity);
		// Without the permission, the first start asks for it instead of fetching the token, so
		// nothing is stored yet.
		assertNull(prefs.getString("gcm-token", null));
		// the user allows it in the permission dialog that shows, which answers the request that opened it
		ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.intent.getAction());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		// Robolectric does not answer the dialog on its own, so the result is delivered by hand
		// with the request code the dialog was started with.
		activity.onRequestPermissionsResult(dialog.requestCode, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
		// The token is stored some time after the result arrives, not within the call, hence the
		// wait.
		assertTrue(TestSchool.waitFor(() -> prefs.contains("gcm-token")));
		assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), prefs.getString("gcm-token", null));
	}

	@Test
	public void huaweiTokenIsStoredSentWithTheDeviceAndRenewed() throws Exception {
		// With this manufacturer the test expects the HMS path: hcm-token gets filled, and
		// gcm-token stays empty even after login.
		ShadowBuild.setManufacturer("HUAWEI");
		ActivityController<MainActivity> controller = TestSchool.loginScreen();
		SharedPreferences prefs = PreferenceHelper.getSharedPreferences(controller.get());
		assertTrue(TestSchool.waitFor(() -> prefs.contains("hcm-token")));
		String token = prefs.getString("hcm-token", null);
		SyncWorkerTest.loginParent(controller);
		assertNull(prefs.getString("gcm-token", null));
		assertEquals(token, SyncWorkerTest.registered(controller.get().getApplication()).get("token").getAsString());

		// Here the renewed token arrives on the messaging-event action with a token extra, and it
		// must overwrite hcm-token.
		Robolectric.buildService(HMSHandleService.class, push(HmsMessageService.ACTION_MESSAGING_EVENT, "token", "renewed")).create().startCommand(0, 1);
		assertEquals("renewed", prefs.getString("hcm-token", null));
	}

	@Test
	public void messagePushNotifiesRefreshesTheOpenScreenAndItsTapOpensTheMessage() throws Exception {
		ActivityController<MainActivity> controller = SyncWorkerTest.loginParent(TestSchool.loginScreen());
		SchoolServer server = TestSchool.server();
		// Message 902 is added to the server's data so the sync that the push starts can fetch it.
		// It is removed in finally because SchoolServer starts once per JVM and is shared with
		// later tests.
		JsonObject added = JsonParser.parseString("{message:{messageID:902,messageTypeID:1,status:'Completed',title:'Sports day',body:'b',"
				+ "completionTime:'2099-01-02 00:00:00',important:0},messageStatus:[{statusID:90202,appUserID:2,read:0,isDeleted:0,"
				+ "lastUpdateTime:'2099-01-02 00:00:00',replyTime:''}]}").getAsJsonObject();
		server.data.getAsJsonArray("messages").add(added);
		try {
			// Drains the activities started during login, so startedOf below sees only the popup
			// from this push.
			started(false);
			// The payload addresses user 2 and message 902. The wait is for a count of 2 because
			// loginParent already saw the first UPDATED_MESSAGES broadcast.
			Robolectric.buildService(GcmHandleService.class, push(FirebaseMessagingService.ACTION_MESSAGING_EVENT, "messageID", "902",
					"messageTypeID", "1", "users", "[2]", "title", "Sports day", "body", "b", "from", "fcm", "google.message_id", "0:1")).create().startCommand(0, 1);
			// The open MainActivity hears the broadcast and syncs the updated messages.
			assertTrue(TestSchool.waitFor(() -> SyncWorkerTest.broadcasts(controller.get(), "UPDATED_MESSAGES") == 2));
		} finally {
			server.data.getAsJsonArray("messages").remove(added);
		}
		// The message can only be found after that sync, so this check must come after the wait.
		assertNotNull(Messages.findMessage(902, 2));
		Intent popup = startedOf(PopupActivity.class);
		assertEquals(2, popup.getIntExtra("userID", 0));
		assertEquals(902, popup.getIntExtra("messageID", 0));

		Notification notification = notification();
		assertEquals("Sports day", notification.extras.getString(Notification.EXTRA_TITLE));
		// getSavedIntent gives the intent wrapped in the PendingIntent, so its extras can be
		// checked without firing it.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("902", tap.getStringExtra("messageID"));
		// The tap intent carries the payload's data but not the "from" key of the incoming push.
		assertFalse(tap.hasExtra("from"));
		// The tap is delivered to the running activity through newIntent, which is what must bring
		// up MessageDetailFragment.
		controller.newIntent(tap);
		assertTrue(TestSchool.waitFor(() -> controller.get().getContent() instanceof MessageDetailFragment));
	}

	@Test
	public void payloadKindsOpenTheirPopupsThroughEachEntry() throws Exception {
		ActivityController<MainActivity> controller = SyncWorkerTest.loginParent(TestSchool.loginScreen());
		// Drops the activity starts left over from login, so each startedOf below sees only the
		// popup from its own push.
		started(false);

		// Huawei: every data entry is passed on; an emergency opens its popup for the record.
		Robolectric.buildService(HMSHandleService.class, push(HmsMessageService.ACTION_MESSAGING_EVENT, "emergency", "1", "recordID", "7",
				"title", "Fire drill")).create().startCommand(0, 1);
		assertEquals(7, startedOf(ReceiveEmergencyActivity.class).getIntExtra("recordID", 0));

		// The started service posts its foreground notification, then handles each start on the main looper.
		Robolectric.buildService(PushHandleService.class, push("push", "schedule", "1", "substituteScheduleID", "9")).create().startCommand(0, 1);
		// The handling is queued on the main looper, so the popup has not started until the looper
		// is idled here.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, startedOf(SchedulePopupActivity.class).getIntExtra("substituteScheduleID", 0));

		// Without the school's popup feature a message shows only its notification.
		CustomerInfo customer = CustomerInfo.getDefaultCustomer(controller.get());
		customer.androidPopupFeature = false;
		customer.save();
		// onHandleWork is called directly on the test thread, so its results can be checked
		// without idling or waiting.
		PushHandleJobIntentService work = Robolectric.buildService(PushHandleJobIntentService.class).create().get();
		work.onHandleWork(push("push", "messageID", "101", "messageTypeID", "1", "users", "[2]", "title", "Picnic"));
		assertNull(startedOf(PopupActivity.class));
		assertEquals("Picnic", notification().extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void withoutASignedInUserAPushShowsNothing() throws Exception {
		TestSchool.startMain();
		started(false);
		Robolectric.buildService(GcmHandleService.class, push(FirebaseMessagingService.ACTION_MESSAGING_EVENT, "emergency", "1",
				"recordID", "7")).create().startCommand(0, 1);
		// Runs whatever the service queued, so the checks below cover the whole handling and not
		// just its start.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(notification());
		assertTrue(started(false).isEmpty());
	}

	static boolean notificationServiceStarted() {
		// Only starts of NotificationService count here; each call drains the service queue.
		return started(true).stream().anyMatch(i -> i.getComponent().getClassName().equals(NotificationService.class.getName()));
	}

	@Test
	public void bootStartsTheNotificationServiceOnceTheSchoolIsStored() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Installed but never opened: no school yet.
		TestSchool.startApp();
		// Before MainActivity has ever run, the boot broadcast must not start the service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notificationServiceStarted());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof LoginFragment));
		// Drains the services MainActivity started itself, so the check after the next broadcast
		// sees only what the boot broadcast started.
		started(true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notificationServiceStarted());

		// MainActivity sends the receiver its own broadcast on every start.
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// No boot broadcast is sent this time, and the previous check drained the queue, so this
		// start can only come from MainActivity's own broadcast.
		assertTrue(notificationServiceStarted());
	}
}
