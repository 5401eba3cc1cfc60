/*
 * Checks that a message type protected by a password asks for it when the activity resumes, and
 * that cancelling the prompt returns to the list of types. A type without a password opens with no
 * prompt.
 */
package hk.ralteto.schoolinkdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.fragments.MenuListFragmentTest;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.fragments.messages.MessageListTabFragment;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagePasswordTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/**
	 * Clicks every row of the messages screen whose item equals name, passing a null view, then
	 * waits until the type's message list is shown; the content must be a MessagesFragment when
	 * called.
	 */
	static void openType(MainActivity activity, String name) throws Exception {
		ListView list = ((MessagesFragment) activity.getContent()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessageListTabFragment));
	}

	@Test
	public void aTypeWithAPasswordAsksForItOnResumeAndCancelLeaves() throws Exception {
		ActivityController<MainActivity> controller = MenuListFragmentTest.signIn("teacher1", "teacher123");
		MainActivity activity = controller.get();
		// This is the latest dialog before any type is opened; as long as it stays the latest, no
		// prompt has appeared.
		Dialog before = ShadowAlertDialog.getLatestDialog();

		// Notices asks for no password
		openType(activity, "Notices");
		// Pausing and resuming runs the resume step that asks for a type's password.
		controller.pause().resume();
		TestSchool.waitFor(() -> true);
		assertSame(before, ShadowAlertDialog.getLatestDialog());
		activity.onBackPressed();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));

		// Reports does, for a user who may reply to it
		openType(activity, "Reports");
		controller.pause().resume();
		TestSchool.waitFor(() -> true);
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotSame(before, prompt);
		assertTrue(prompt.isShowing());
		assertEquals(activity.getString(R.string.tab_password_title), shadowOf(prompt).getTitle().toString());
		// Cancelling the prompt leaves the protected type and goes back to the list of types.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
	}
}
