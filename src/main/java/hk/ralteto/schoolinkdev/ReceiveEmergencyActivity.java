/*
 * Alerts the user to an emergency record named by the recordID extra; a missing extra reads as 0
 * and finishes the activity. ContentLoader fetches the content and calls onContentLoaded, which
 * posts a dialog task to the UI thread and plays the default ringtone in a loop. acknowledgeRecord
 * posts the user and record ids to the acknowledge endpoint, with EmergencyAcknowledgedTask as the
 * callback.
 */
package hk.ralteto.schoolinkdev;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import dialogs.TabPasswordDialogTask;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import managers.AcknowledgeHandler;
import managers.ContentListener;
import managers.ContentLoader;

import okhttp3.FormBody;

import responses.EmergencyAcknowledgedTask;

public class ReceiveEmergencyActivity extends Activity implements ContentListener {
	public final int maxAttempts = 5;

	public AppUser user;
	public int recordID;
	public int attempts = 0;

	public Dialog dialog;
	public WebView webView;

	public MediaPlayer mediaPlayer;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_filter_layout);

		this.recordID = getIntent().getIntExtra("recordID", 0);

		if (this.recordID != 0) {
			ContentLoader.load(this, this);
		} else {
			finish();
		}
	}

	@Override
	public final void onContentLoaded(final String message) {
		// The dialog is posted before the ringtone setup, so a failure while preparing the player
		// still leaves the dialog shown; the exception is only printed.
		runOnUiThread(new TabPasswordDialogTask(this, 1, message));
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(ReceiveEmergencyActivity.this, notification);
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// With the ring volume at 0 the player is created but never prepared or started, so a
			// silenced ringer stays silent.
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires user to be set before the call; both ids are sent as decimal form strings, for
	 * example userID 42 becomes "42".
	 */
	public final void acknowledgeRecord() {
		int uid = user.userID;
		int rid = this.recordID;

		EmergencyAcknowledgedTask callback = new EmergencyAcknowledgedTask(11, this);
		FormBody.Builder formBuilder = new FormBody.Builder();

		formBuilder.add("userID", uid + "");
		formBuilder.add("recordID", rid + "");

		APIHttpClient.post("/api/acknowledgeEmergencyRecord", formBuilder.build(), new AcknowledgeHandler(callback));
	}
}
