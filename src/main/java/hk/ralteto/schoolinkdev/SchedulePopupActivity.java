/*
 * Shows a substitute schedule named by the substituteScheduleID extra, in a locale-wrapped
 * context. A value of 0, which is also the default when the extra is absent, finishes the activity
 * at once. Otherwise ContentLoader fetches the content, and onContentLoaded posts a dialog task
 * carrying it to the UI thread.
 */
package hk.ralteto.schoolinkdev;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import dialogs.TabPasswordDialogTask;

import managers.ContentListener;
import managers.ContentLoader;

import receivers.LocaleWrapper;

public class SchedulePopupActivity extends Activity implements ContentListener {
	public int substituteScheduleID;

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

		this.substituteScheduleID = getIntent().getIntExtra("substituteScheduleID", 0);
		if (this.substituteScheduleID != 0) {
			ContentLoader.load(this, this);
		} else {
			finish();
		}
	}

	@Override
	public final void onContentLoaded(final String message) {
		runOnUiThread(new TabPasswordDialogTask(this, 2, message));
	}
}
