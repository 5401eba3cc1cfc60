/*
 * Drives logout through the side menu's Logout row. The confirmation is first cancelled, which
 * keeps the session, then confirmed, after which users, unread messages, menu items, tabs and the
 * drawer must all be cleared and the login screen shown.
 */
package hk.ralteto.schoolinkdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import hk.ralteto.schoolinkdev.fragments.MenuListFragmentTest;
import hk.ralteto.schoolinkdev.fragments.login.LoginFragment;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.MobileSideMenu;
import hk.ralteto.schoolinkdev.models.message.Messages;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/**
	 * Opens the Logout row and returns its confirmation dialog, failing unless it is showing with
	 * the exit title; callers then click one of its buttons.
	 */
	static AlertDialog askToLogOut(MainActivity activity) throws Exception {
		MenuListFragmentTest.open(activity, "Logout");
		// the Logout row is not left checked
		assertEquals(0, MenuListFragmentTest.menu(activity).getListView().getCheckedItemPosition());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.exit), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void confirmedLogoutResetsTheSessionAndShowsTheLoginScreen() throws Exception {
		MainActivity activity = MenuListFragmentTest.signIn("teacher1", "teacher123").get();
		// The Staff Portal row shows that the teacher's menu is loaded, so the logout has
		// something to clear.
		assertTrue(TestSchool.waitFor(() -> MenuListFragmentTest.rows(activity).contains("Staff Portal")));

		// cancelled: still signed in
		askToLogOut(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the cancel click's work run before the user count is read; one stored user means
		// the session survived.
		TestSchool.waitFor(() -> true);
		assertEquals(1, AppUser.getAllUsers().size());

		askToLogOut(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both conditions are awaited: the login fragment is the content, and its button is in the
		// layout.
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof LoginFragment && activity.findViewById(R.id.login_button) != null));
		assertEquals(0, AppUser.getAllUsers().size());
		assertEquals(0, Messages.countAllUnreadMessages());
		assertEquals(0, MobileSideMenu.getAllMenuItems().size());
		assertEquals(0, MenuListFragmentTest.rows(activity).size());
		TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
		assertEquals(0, tabs.getTabCount());
		// With no tabs the strip is hidden, and the drawer is locked closed so the menu cannot be
		// pulled out on the login screen.
		assertEquals(View.GONE, tabs.getVisibility());
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
	}
}
