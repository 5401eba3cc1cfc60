/*
 * Drives the update flow end to end. MainActivity learns the server's latest version and prompts
 * when it is newer. Accepting the prompt starts UpdateService, which downloads the file into the
 * cache, posts a notification with the outcome and, on success, starts the package installer. Some
 * tests edit the server data's latestVersion entry and put it back in a finally block, so the edit
 * does not outlast that test.
 */
package hk.ralteto.schoolinkdev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.fragments.login.LoginFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/** Starts the app, accepts the update prompt and runs the service it starts until it stops itself. */
	private static UpdateService acceptUpdate() throws Exception {
		MainActivity activity = TestSchool.startMain();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof LoginFragment && ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.update_available_message), shadowOf(prompt).getMessage().toString());
		// The click only queues the start, so the main looper is idled before the started services
		// are read.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Other services may be started as well, so the queue is walked until the update service's
		// intent turns up; reaching null means it never started.
		Intent start = shadowOf(activity).getNextStartedService();
		while (start != null && !start.getComponent().getClassName().equals(UpdateService.class.getName())) {
			start = shadowOf(activity).getNextStartedService();
		}
		assertNotNull(start);
		// Robolectric does not run a started service by itself, so one is built from the captured
		// intent and given a single start command (flags 0, start id 1).
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		// The service stops itself whether the download succeeds or fails, which both the success
		// and the failure tests wait for.
		assertTrue(TestSchool.waitFor(() -> shadowOf(service).isStoppedBySelf()));
		return service;
	}

	private static String notificationText(UpdateService service) {
		// The outcome is read from id 1 under this tag; the push tests read their notifications
		// from the same tag with id 0.
		Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification("SchooLinkLog", 1);
		return shadowOf(notification).getContentText().toString();
	}

	/** The package installer's intent among the activities started, or null. */
	private static Intent installer(UpdateService service) {
		// Each call consumes queue entries and skips any intent that is not ACTION_VIEW, so a
		// second call on the same service finds nothing.
		for (Intent intent; (intent = shadowOf(service).getNextStartedActivity()) != null; ) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedToTheInstaller() throws Exception {
		UpdateService service = acceptUpdate();
		assertEquals(service.getString(R.string.update_download_complete), notificationText(service));
		File apk = new File(service.getCacheDir(), "updates/update.apk");
		// The cached file must match the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
		Intent install = installer(service);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void anUpdateStartedBeforeASchoolIsStoredShowsItsDownload() throws Exception {
		// Only the providers are started and no activity is launched, so no customer record is
		// stored when the service runs.
		TestSchool.startApp();
		String url = TestSchool.server().data.getAsJsonObject("latestVersion").get("downloadUrl").getAsString();
		// Swapping the file name, for example .../update.apk to .../missing.apk, points the
		// download at a file the server does not have, so it fails.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("DOWNLOAD_URL", url.replace("update.apk", "missing.apk"));
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		assertTrue(TestSchool.waitFor(() -> shadowOf(service).isStoppedBySelf()));
		assertEquals(service.getString(R.string.update_download_failed), notificationText(service));
	}

	@Test
	public void aDownloadTheServerCannotGiveIsReportedFailed() throws Exception {
		JsonObject latest = TestSchool.server().data.getAsJsonObject("latestVersion");
		String url = latest.get("downloadUrl").getAsString();
		// The edited URL is read when MainActivity builds its prompt, so it must be set before
		// acceptUpdate starts the app.
		latest.addProperty("downloadUrl", url.replace("update.apk", "missing.apk"));
		try {
			UpdateService service = acceptUpdate();
			assertEquals(service.getString(R.string.update_download_failed), notificationText(service));
			assertNull(installer(service));
		} finally {
			latest.addProperty("downloadUrl", url);
		}
	}

	@Test
	public void noPromptWhenTheServersVersionIsNotNewer() throws Exception {
		JsonObject latest = TestSchool.server().data.getAsJsonObject("latestVersion");
		// Version 1 must not produce a prompt; the finally block restores 2, the value the other
		// tests need in order to see one.
		latest.addProperty("versionCode", 1);
		try {
			MainActivity activity = TestSchool.loginScreen().get();
			// The result is ignored on purpose: the condition should never hold, so this waits the
			// full 300 rounds of 50 ms before asserting that no dialog appeared.
			TestSchool.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			latest.addProperty("versionCode", 2);
		}
	}
}
