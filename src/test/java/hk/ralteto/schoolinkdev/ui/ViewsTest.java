/*
 * Checks two UI pieces on a running MainActivity. The first is ScreenWatermark, which appears on
 * screens listed in AppSetting's watermarkLocation only while showWatermarkInApp is on, and goes
 * away when that screen is left. The second is HtmlDialogFragment, which shows HTML in a WebView
 * and makes its button row visible only after the page has finished loading. Watermarks are
 * counted as matching TextView children of the watermark container. The dialog is reached through
 * its fragment tag.
 */
package hk.ralteto.schoolinkdev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.fragments.messages.MessageListTabFragment;
import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.ui.htmldialog.HtmlDialogFragment;
import hk.ralteto.schoolinkdev.ui.htmldialog.HtmlDialogListener;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen watermark and the HTML dialog. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/** The watermark overlays with this text over the main activity's content. */
	private static int watermarks(MainActivity activity, String text) {
		// Counts matching children instead of only checking for one, so a duplicate overlay shows
		// up as 2.
		ViewGroup container = activity.findViewById(R.id.watermark_container);
		int count = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				count++;
			}
		}
		return count;
	}

	private static void setWatermark(boolean on) {
		// Changes the stored default setting. The test expects it to take effect the next time a
		// screen is shown, which is why it is changed before clicking into a list.
		AppSetting setting = AppSetting.defaultSetting();
		setting.showWatermarkInApp = on;
		setting.save();
	}

	@Test
	public void watermarkShowsWhereTheAppSettingsAskForIt() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();
		// Precondition from the school's data: message_list is a watermark location and the screen
		// of message types is not.
		assertEquals("message_list,message_detail", AppSetting.defaultSetting().watermarkLocation);
		setWatermark(true);

		// The message types screen is no watermark location; a type's message list is.
		ListView types = ((MessagesFragment) activity.getContent()).getListView();
		assertEquals(0, watermarks(activity, "Mary Chan"));
		// A click with a null view at position 0 opens the list of the first message type.
		types.performItemClick(null, 0, 0);
		assertTrue(TestSchool.waitFor(() -> shown(activity) instanceof MessageListTabFragment));
		assertEquals(1, watermarks(activity, "Mary Chan"));

		// Leaving the screen takes it away; with the setting off it does not come back.
		activity.onBackPressed();
		assertTrue(TestSchool.waitFor(() -> shown(activity) instanceof MessagesFragment));
		assertEquals(0, watermarks(activity, "Mary Chan"));
		setWatermark(false);
		types.performItemClick(null, 0, 0);
		assertTrue(TestSchool.waitFor(() -> shown(activity) instanceof MessageListTabFragment));
		assertEquals(0, watermarks(activity, "Mary Chan"));

		// shown twice before its window is attached, it is added once
		MainActivity created = Robolectric.buildActivity(MainActivity.class).create().get();
		new ScreenWatermark(created).message("Twice").show().show();
		assertEquals(1, watermarks(created, "Twice"));
	}

	@Test
	public void htmlDialogShowsItsHtmlWithTheButtonsAskedFor() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();

		// An HTML startup page opens in the dialog, without buttons, and can be cancelled.
		LinearLayout pages = activity.findViewById(R.id.startup_page_buttons);
		// The test expects three startup page buttons; the one at index 1 opens the HTML page
		// titled Admissions.
		assertTrue(TestSchool.waitFor(() -> pages.getChildCount() == 3));
		pages.getChildAt(1).performClick();
		// The fragment and its dialog both appear some time after the click, hence the wait on
		// both.
		assertTrue(TestSchool.waitFor(() -> dialog(activity) != null && dialog(activity).getDialog() != null));
		AlertDialog page = (AlertDialog) dialog(activity).getDialog();
		assertTrue(page.isShowing());
		assertEquals("Admissions", shadowOf(page).getTitle().toString());
		assertTrue(html(page).contains("Admissions open in September."));
		pageLoaded(page);
		// The row becomes visible on load even when no buttons were asked for; the unrequested
		// buttons are GONE, not INVISIBLE, so they take no space.
		assertEquals(View.VISIBLE, page.findViewById(R.id.button_row).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.positive_button).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.negative_button).getVisibility());
		page.cancel();
		assertTrue(TestSchool.waitFor(() -> !page.isShowing()));

		// With both buttons: each shows its text, tells the listener and closes the dialog.
		StringBuilder pressed = new StringBuilder();
		HtmlDialogListener listener = new HtmlDialogListener() {
			@Override
			public void onNegativeButtonPressed() {
				pressed.append("no ");
			}

			@Override
			public void onPositiveButtonPressed() {
				pressed.append("yes ");
			}
		};
		// The button texts land as asserted below: "Later" on the negative button and "Accept" on
		// the positive one.
		HtmlDialogFragment fragment = HtmlDialogFragment.newInstance(listener, "<p>Terms</p>", "Terms", true, "Later", true, "Accept", false);
		fragment.show(activity.getSupportFragmentManager(), HtmlDialogFragment.TAG_HTML_DIALOG_FRAGMENT);
		assertTrue(TestSchool.waitFor(() -> fragment.getDialog() != null && fragment.getDialog().isShowing()));
		AlertDialog terms = (AlertDialog) fragment.getDialog();
		// Before the page finishes, the row is INVISIBLE and keeps its space; only pageLoaded
		// makes it VISIBLE.
		assertEquals(View.INVISIBLE, terms.findViewById(R.id.button_row).getVisibility());
		pageLoaded(terms);
		assertEquals(View.VISIBLE, terms.findViewById(R.id.button_row).getVisibility());
		Button accept = terms.findViewById(R.id.positive_button);
		assertEquals("Accept", accept.getText().toString());
		assertEquals("Later", ((Button) terms.findViewById(R.id.negative_button)).getText().toString());
		// A press calls the listener once and dismisses the dialog within the click, so no idling
		// is needed before the checks.
		accept.performClick();
		assertEquals("yes ", pressed.toString());
		assertFalse(terms.isShowing());
	}

	private static Fragment shown(MainActivity activity) {
		// The fragment in R.id.container is the screen the watermark follows.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Robolectric's web view loads nothing, so the dialog is told that its page has finished. */
	private static void pageLoaded(Dialog dialog) {
		WebView webView = dialog.findViewById(R.id.webview);
		// The dialog must already have set its WebViewClient, or this call fails.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
	}

	private static DialogFragment dialog(MainActivity activity) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(HtmlDialogFragment.TAG_HTML_DIALOG_FRAGMENT);
	}

	private static String html(AlertDialog dialog) {
		WebView webView = dialog.findViewById(R.id.webview);
		// The data given to the last loadDataWithBaseURL call, which is how the dialog fills its
		// WebView.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}
}
