/*
 * Shows a popup for one message, named by the userID and messageID extras, which both default to
 * 0. Without a default user it finishes at once. A message already stored locally goes straight to
 * the UI task. Otherwise the HTTP client is initialised and MessageLoader fetches the message,
 * then calls back onMessageLoaded or onLoadFailed; both finish the activity when no message
 * results.
 */
package hk.ralteto.schoolinkdev;

import actions.ActivityTask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.message.Messages;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import managers.MessageLoadListener;
import managers.MessageLoader;

import receivers.LocaleWrapper;

public class PopupActivity extends Activity implements MessageLoadListener {
	public int messageID;
	public int userID;
	public AppUser user;
	public Messages message;

	public Dialog dialog;

	public WebView webView;

	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleWrapper.wrap(newBase));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_filter_layout);

		AppUser defaultUser = AppUser.getDefaultUser();
		if (defaultUser == null) {
			finish();
			return;
		}

		this.userID = getIntent().getIntExtra("userID", 0);
		this.messageID = getIntent().getIntExtra("messageID", 0);
		message = Messages.findMessage(messageID, userID);

		if (message != null) {
			user = AppUser.findUser(userID);
			runOnUiThread(new ActivityTask(4, this));
		} else {
			APIHttpClient client = APIHttpClient.getInstance();
			Context context = getApplicationContext();
			client.getClass();
			APIHttpClient.init(context);
			MessageLoader.load(messageID, userID, this);
		}
	}

	@Override
	public final void onLoadFailed() {
		finish();
	}

	@Override
	public final void onMessageLoaded() {
		// The loader passes no result in, so the message is read from storage again by the same
		// ids.
		message = Messages.findMessage(messageID, userID);

		if (this.message == null) {
			finish();
		} else {
			this.user = AppUser.findUser(userID);
			runOnUiThread(new ActivityTask(4, this));
		}
	}
}
