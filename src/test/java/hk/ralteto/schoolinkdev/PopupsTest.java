/*
 * Starts each popup activity straight from an intent after the app is started and a test user is
 * signed in through TestData. Each test checks what the popup loads from the test server, what its
 * dialog and web view show, and when it finishes. The emergency test also controls the ringtone
 * through Robolectric's media player shadow and the ring volume.
 */
package hk.ralteto.schoolinkdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.TestData;
import hk.ralteto.schoolinkdev.models.message.Messages;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The push popups: a message, an emergency that rings and is acknowledged, a substitute schedule.
 * They are started by a push (no main screen needed), as the push helper builds their intents.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/**
	 * Puts one int extra on the intent, and a second only when key2 is not null, then takes the
	 * activity through create, start and resume with setup().
	 */
	private static <T extends android.app.Activity> T open(Class<T> type, String key, int id, String key2, int id2) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, id);
		if (key2 != null) {
			intent.putExtra(key2, id2);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The popups render their HTML with loadDataWithBaseURL; the shadow keeps the data of the last
	 * such call.
	 */
	private static String html(WebView webView) {
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private static String title(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	@Test
	public void messagePopupLoadsAMissingMessageThenShowsItUntilClosed() throws Exception {
		TestSchool.startApp();
		TestData.signIn("parent1");
		// Message 101 of user 1 is not stored yet, so the popup must fetch it from the server
		// first.
		assertNull(Messages.findMessage(101, 1));

		PopupActivity popup = open(PopupActivity.class, "userID", 1, "messageID", 101);
		assertTrue(TestSchool.waitFor(() -> popup.dialog != null && popup.dialog.isShowing()));
		// Once the dialog shows, the fetched message is stored, which the second popup below
		// relies on.
		assertNotNull(Messages.findMessage(101, 1));
		assertEquals("Mary Chan", popup.user.nameEng);
		assertEquals("School picnic", title(popup.dialog));
		assertTrue(html(popup.webView).contains("The picnic is on Friday."));
		((AlertDialog) popup.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSchool.waitFor(popup::isFinishing));

		// Now stored: shown at once, without waiting for the server.
		PopupActivity again = open(PopupActivity.class, "userID", 1, "messageID", 101);
		// There is no waitFor here: with the message stored, the dialog is already showing when
		// setup returns.
		assertTrue(again.dialog.isShowing());

		// A message the server does not have closes the popup.
		PopupActivity unknown = open(PopupActivity.class, "userID", 1, "messageID", 999);
		assertTrue(TestSchool.waitFor(unknown::isFinishing));
		// The dialog was never built, so it stays null.
		assertNull(unknown.dialog);
	}

	@Test
	public void emergencyRingsWhileTheVolumeAllowsAndIsAcknowledged() throws Exception {
		TestSchool.startApp();
		TestData.signIn("parent1");
		Context context = RuntimeEnvironment.getApplication();
		// The default ringtone gets media info (1000 ms long, no preparation delay) so the shadow
		// player can load it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);

		ReceiveEmergencyActivity muted = open(ReceiveEmergencyActivity.class, "recordID", 7, null, 0);
		// At ring volume 0 the player is set up but not started, yet the dialog still shows.
		assertTrue(TestSchool.waitFor(() -> muted.mediaPlayer != null && shadowOf(muted.mediaPlayer).getState() == ShadowMediaPlayer.State.INITIALIZED));
		assertTrue(muted.dialog.isShowing());

		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		ReceiveEmergencyActivity emergency = open(ReceiveEmergencyActivity.class, "recordID", 7, null, 0);
		assertTrue(TestSchool.waitFor(() -> emergency.mediaPlayer != null && emergency.mediaPlayer.isPlaying()));
		assertTrue(emergency.mediaPlayer.isLooping());
		// The first popup's player is still silent after the second one starts.
		assertFalse(muted.mediaPlayer.isPlaying());
		assertTrue(emergency.dialog.isShowing());
		assertTrue(html(emergency.webView).contains("Typhoon Signal 8"));

		// The count before the click is the index the new acknowledgement will have in the
		// server's list.
		int acks = TestSchool.server().acknowledgements.size();
		((AlertDialog) emergency.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSchool.waitFor(emergency::isFinishing));
		JsonObject ack = TestSchool.server().acknowledgements.get(acks);
		assertEquals("1", ack.get("userID").getAsString());
		assertEquals("7", ack.get("recordID").getAsString());
		// Acknowledging leaves no player and a dismissed dialog, the same end state
		// EmergencyAcknowledgedTask gives for type 11.
		assertNull(emergency.mediaPlayer);
		assertFalse(emergency.dialog.isShowing());

		// A record the server does not know is tried maxAttempts times, then the popup closes.
		ReceiveEmergencyActivity unknown = open(ReceiveEmergencyActivity.class, "recordID", 70, null, 0);
		assertTrue(TestSchool.waitFor(unknown::isFinishing));
		// attempts equal to maxAttempts shows every retry was used before the popup closed.
		assertEquals(unknown.maxAttempts, unknown.attempts);
		assertNull(unknown.dialog);
	}

	@Test
	public void schedulePopupShowsTheSubstituteScheduleUntilClosed() throws Exception {
		TestSchool.startApp();
		TestData.signIn("teacher1");

		SchedulePopupActivity popup = open(SchedulePopupActivity.class, "substituteScheduleID", 9, null, 0);
		assertTrue(TestSchool.waitFor(() -> popup.dialog != null && popup.dialog.isShowing()));
		// The substitute schedule with ID 9 is fetched and its text rendered in the web view.
		assertTrue(html(popup.webView).contains("Mr Wong replaces Ms Lee"));
		((AlertDialog) popup.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSchool.waitFor(popup::isFinishing));
	}

	@Test
	public void popupsCloseWithNoSignedInUser() throws Exception {
		TestSchool.startApp();

		PopupActivity message = open(PopupActivity.class, "userID", 1, "messageID", 101);
		ReceiveEmergencyActivity emergency = open(ReceiveEmergencyActivity.class, "recordID", 7, null, 0);
		SchedulePopupActivity schedule = open(SchedulePopupActivity.class, "substituteScheduleID", 9, null, 0);
		// These are read right after setup, without waiting: with no signed-in user, each popup is
		// already finishing.
		assertTrue(message.isFinishing());
		assertTrue(emergency.isFinishing());
		assertTrue(schedule.isFinishing());
	}
}
