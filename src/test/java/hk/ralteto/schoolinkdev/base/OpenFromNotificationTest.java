/*
 * Checks how MainActivity opens the screen a push notification points to. Each case builds the
 * payload as string extras, lets PushNotificationHelper post the notification, and takes the
 * intent from its content PendingIntent. That intent is then delivered through onNewIntent or used
 * to launch a fresh activity. The result must be the matching screen with its arguments, a
 * fall-back to the messages or login screen, or false from openFromNotification when nothing
 * applies.
 */
package hk.ralteto.schoolinkdev.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import booking.BookingFragment;
import chat.ChatFragment;
import contact.ContactFragment;
import leave.LeaveApplicationFragment;
import messagedetail.MessageDetailFragment;
import notifications.NotificationHelperImpl;
import notifications.PushNotificationHelper;
import portfolio.PortfolioListFragment;
import schedule.ScheduleFragment;
import teacherleave.TeacherLeaveFragment;

import com.google.gson.JsonParser;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.fragments.AboutFragment;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginFragment;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.chat.ChatGroups;
import hk.ralteto.schoolinkdev.models.chat.ChatMessages;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OpenFromNotificationTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/** What a tap on the notification of this push payload (string values, as pushes carry) opens. */
	static Intent tap(Context context, String... keyValues) {
		Bundle extras = new Bundle();
		// Arguments alternate key then value, for example ("chat","1","groupID","5") gives chat=1
		// and groupID=5; an odd count would index past the end.
		for (int i = 0; i < keyValues.length; i += 2) {
			extras.putString(keyValues[i], keyValues[i + 1]);
		}
		new PushNotificationHelper(new NotificationHelperImpl(context), context, true).handle(extras);
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// Each payload is posted at the same tag and id, replacing the one before, so the intent
		// read here is always the latest payload's.
		PendingIntent pending = shadowOf(manager).getNotification("SchooLinkLog", 0).contentIntent;
		Intent intent = shadowOf(pending).getSavedIntent();
		// Robolectric merges the extras of an updated PendingIntent where Android replaces them.
		pending.cancel();
		return intent;
	}

	/** Group 5 with one unread message. */
	static void chatGroup() {
		ChatGroups.createOrUpdateGroup(JsonParser.parseString("{groupID:5,groupName:'Class 3A',groupType:'group',groupImage:null,"
				+ "status:'active',sortOrder:1,lastUpdateTime:'2026-11-02 09:00:00',lastMessageTime:null,adminUsers:'4'}").getAsJsonObject());
		// Message 51 from user 4 is stored for the default user and counts as unread until the
		// group's chat screen is opened.
		ChatMessages.createOrUpdateMessage(AppUser.getDefaultUser(), JsonParser.parseString("{chatMessageID:51,groupID:5,userID:4,"
				+ "content:'Hello',status:'sent',lastUpdateTime:'2026-11-02 09:05:00'}").getAsJsonObject());
	}

	private static Fragment open(MainActivity activity, Intent intent, Class<?> screen) throws Exception {
		activity.onNewIntent(intent);
		// The screen's simple name labels the assertion, so a timeout says which screen never
		// appeared.
		assertTrue(screen.getSimpleName(), TestSchool.waitFor(() -> screen.isInstance(activity.getContent())));
		return activity.getContent();
	}

	@Test
	public void eachPayloadKeyOpensItsScreen() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();
		chatGroup();
		Fragment message = open(activity, tap(activity, "messageID", "101", "messageTypeID", "1", "users", "[1]"), MessageDetailFragment.class);
		// The message id and the single user in users=[1] reach the detail screen as the int
		// arguments Message and USER.
		assertEquals(101, message.getArguments().getInt("Message"));
		assertEquals(1, message.getArguments().getInt("USER"));
		open(activity, tap(activity, "leaveApplicationID", "7"), LeaveApplicationFragment.class);
		open(activity, tap(activity, "booking", "1"), BookingFragment.class);
		open(activity, tap(activity, "schedule", "1", "substituteScheduleID", "1"), ScheduleFragment.class);
		Fragment chat = open(activity, tap(activity, "chat", "1", "groupID", "5"), ChatFragment.class);
		assertEquals("Class 3A", ((ChatGroups) chat.getArguments().getSerializable("chatGroup")).groupName);
		// Opening the chat screen marks the group's one message read, taking its unread count from
		// 1 to 0.
		assertEquals(0, ChatMessages.countUnread(5));
		open(activity, tap(activity, "contactRecordID", "3"), ContactFragment.class);
		String staff = "https://localhost:18443/files/staff.html";
		Fragment leave = open(activity, tap(activity, "leaveReactUrl", staff), TeacherLeaveFragment.class);
		// The URL in the payload is passed through unchanged as the screen's argument of the same
		// name.
		assertEquals(staff, leave.getArguments().getString("leaveReactUrl"));
		open(activity, tap(activity, "portfolio", "1"), PortfolioListFragment.class);
		String portal = "https://localhost:18443/files/portal.html";
		// isWebView=1 together with a path opens a plain web screen on that path.
		Fragment web = open(activity, tap(activity, "isWebView", "1", "path", portal), WebViewFragment.class);
		assertEquals(portal, web.getArguments().getSerializable("path"));
	}

	@Test
	public void tapOnAClosedAppOpensItsScreenInsteadOfTheStartup() throws Exception {
		MainActivity first = TestSchool.signIn("parent1", "parent123").get();
		// The intent is captured while signed in. The first activity is then finished and a new
		// one is launched with the intent, as when a notification is tapped while the app is
		// closed.
		Intent intent = tap(first, "messageID", "104", "messageTypeID", "3", "users", "[1]");
		first.finish();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Checked right after setup with no waiting, so the detail screen must already be shown
		// instead of the startup screen.
		assertTrue(activity.getContent() instanceof MessageDetailFragment);
		assertEquals(104, ((MessageDetailFragment) activity.getContent()).messageID);
	}

	@Test
	public void tapsWithNothingToOpenOnAClosedAppShowTheStartup() throws Exception {
		MainActivity first = TestSchool.signIn("parent1", "parent123").get();
		// Group 99 was never stored, so this chat tap has nothing to open and the new activity
		// shows the messages screen.
		Intent unknownGroup = tap(first, "chat", "1", "groupID", "99");
		Intent message = tap(first, "messageID", "104", "messageTypeID", "3", "users", "[1]");
		first.finish();
		assertTrue(Robolectric.buildActivity(MainActivity.class, unknownGroup).setup().get().getContent() instanceof MessagesFragment);
		AppUser user = AppUser.getDefaultUser();
		// Once the stored user is no longer the default, the message tap on a closed app opens the
		// login screen.
		user.isDefault = false;
		user.save();
		assertTrue(Robolectric.buildActivity(MainActivity.class, message).setup().get().getContent() instanceof LoginFragment);
	}

	@Test
	public void payloadsWithoutAScreenAreNotHandled() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();
		// False is returned for an emergency payload, for an unknown message type (99) and for a
		// bare message id without type or users. The messages screen stays in every case.
		assertFalse(activity.openFromNotification(tap(activity, "emergency", "1", "recordID", "1")));
		assertFalse(activity.openFromNotification(tap(activity, "messageID", "101", "messageTypeID", "99", "users", "[1]")));
		assertFalse(activity.openFromNotification(new Intent(activity, MainActivity.class).putExtra("messageID", "101")));
		assertTrue(activity.getContent() instanceof MessagesFragment);
	}

	@Test
	public void messageForSeveralUsersOrOfflineShowsTheMainPage() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();
		activity.switchContent(new AboutFragment());
		// With two recipients there is no single user to open the message for, so the messages
		// screen is shown instead.
		open(activity, tap(activity, "messageID", "101", "messageTypeID", "1", "users", "[2,3]"), MessagesFragment.class);

		activity.switchContent(new AboutFragment());
		// With no active network, the tap shows a no-network dialog and leaves the current screen;
		// its positive button then moves to messages.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity.onNewIntent(tap(activity, "messageID", "101", "messageTypeID", "1", "users", "[1]"));
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.message_no_network), shadowOf(dialog).getMessage().toString());
		assertTrue(activity.getContent() instanceof AboutFragment);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
	}
}
