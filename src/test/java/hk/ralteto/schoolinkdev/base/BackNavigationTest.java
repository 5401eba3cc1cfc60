/*
 * Checks what the back key does in MainActivity after signing in through the login screen. Back
 * pops a pushed screen, closes an open side drawer without changing the content, and returns a
 * switched screen to the messages landing screen. Only from that landing screen does it finish the
 * activity. It also steps back through a web screen's history first, and follows the return target
 * given to screens opened from notifications. The drain rule settles network calls after each
 * test.
 */
package hk.ralteto.schoolinkdev.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import chat.ChatFragment;
import leave.LeaveApplicationFragment;
import messagedetail.MessageDetailFragment;

import com.google.android.material.tabs.TabLayout;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.fragments.AboutFragment;
import hk.ralteto.schoolinkdev.fragments.HomeFragment;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.models.message.Messages;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/** The drawer slides as frames are drawn; Robolectric draws none by itself. */
	private static void frame(DrawerLayout drawer) {
		// Advancing the clock one second covers the slide; computeScroll then settles the drawer
		// where it has reached, and the last idle runs whatever that posts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drawer.computeScroll();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backPopsClosesTheDrawerReturnsToTheLandingScreenThenFinishes() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();
		// pushContent adds a back-stack entry, so a single back press pops it and leaves the stack
		// empty.
		activity.pushContent(new AboutFragment());
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof AboutFragment));
		activity.onBackPressed();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		// Opening from closed; with the drawer open, back only closes it and the messages screen
		// stays.
		activity.toggleDrawer();
		frame(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		activity.onBackPressed();
		frame(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertTrue(activity.getContent() instanceof MessagesFragment);

		// switchContent adds no back-stack entry, yet back still returns to the messages screen.
		// Only a second press, made on the landing screen, finishes the activity.
		activity.switchContent(new HomeFragment());
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof HomeFragment));
		activity.onBackPressed();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backGoesBackInAPushedWebScreensHistoryFirst() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();
		WebViewFragment web = new WebViewFragment();
		Bundle args = new Bundle();
		args.putSerializable("path", "https://localhost:18443/files/portal.html");
		web.setArguments(args);
		activity.pushContent(web);
		// The WebView field is filled when the fragment's view is created, so it stays null until
		// the looper has run the push.
		assertTrue(TestSchool.waitFor(() -> web.webView != null));
		// A link followed in the page (Robolectric's WebView keeps no history of its own).
		shadowOf(web.webView).pushEntryToHistory("https://localhost:18443/files/portal.html");
		shadowOf(web.webView).pushEntryToHistory("https://localhost:18443/files/library.html");
		activity.onBackPressed();
		assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
		assertSame(web, activity.getContent());
		activity.onBackPressed();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
	}

	@Test
	public void backFromANotificationsScreenGoesWhereBackPageFromNotificationSays() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();
		// Stores group 5 so the chat payload below has a group to open.
		OpenFromNotificationTest.chatGroup();
		activity.onNewIntent(OpenFromNotificationTest.tap(activity, "chat", "1", "groupID", "5"));
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof ChatFragment));
		activity.onBackPressed();
		TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
		// Back from the chat screen lands on the messages screen with tab 1 selected and no
		// arguments on its fragment.
		assertEquals(1, tabs.getSelectedTabPosition());
		assertNull(activity.getContent().getArguments());

		activity.onNewIntent(OpenFromNotificationTest.tap(activity, "leaveApplicationID", "7"));
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof LeaveApplicationFragment));
		activity.onBackPressed();
		// The condition never holds, so this waits about fifteen seconds of sleeps. That shows the
		// first back press leaves the leave-application screen in place; only the second press
		// returns to messages.
		TestSchool.waitFor(() -> false);
		assertTrue(activity.getContent() instanceof LeaveApplicationFragment);
		activity.onBackPressed();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));

		// once the synced messages show their badge, reading one lowers it
		View tab = tabs.getTabAt(0).getCustomView();
		// The badge is the TextView stored in the tab view's tag. It becomes visible only after
		// the message sync, so the unread count is read after this point.
		assertTrue(TestSchool.waitFor(() -> tab.getTag() != null && ((TextView) tab.getTag()).getVisibility() == View.VISIBLE));
		int unread = Messages.countAllUnreadMessages();
		// Opening message 101 for user 1 marks it read, so both the stored count and the badge
		// text drop by exactly one after returning.
		activity.onNewIntent(OpenFromNotificationTest.tap(activity, "messageID", "101", "messageTypeID", "1", "users", "[1]"));
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessageDetailFragment));
		activity.onBackPressed();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
		assertEquals(unread - 1, Messages.countAllUnreadMessages());
		assertEquals(String.valueOf(unread - 1), ((TextView) tab.getTag()).getText().toString());
		assertFalse(activity.isFinishing());
	}
}
