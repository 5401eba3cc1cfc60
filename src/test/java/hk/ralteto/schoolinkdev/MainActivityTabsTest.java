/*
 * Checks the main screen's tab strip: which tabs appear for the customer's modules and the user's
 * rights, the unread badge on the messages tab and the dot on the group tab, and that picking a
 * tab swaps the shown fragment. Each tab is read through the custom view the activity sets on it,
 * whose tag holds the badge TextView.
 */
package hk.ralteto.schoolinkdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import chat.ChatFragment;

import com.google.android.material.tabs.TabLayout;

import groupmessages.GroupMessagesFragment;

import hk.ralteto.schoolinkdev.fragments.MenuListFragmentTest;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.models.message.Messages;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/**
	 * Returns the tab's custom view; tab_text1 inside it holds the label and its tag holds the
	 * count badge.
	 */
	static View tab(TabLayout tabs, int index) {
		return tabs.getTabAt(index).getCustomView();
	}

	static String label(TabLayout tabs, int index) {
		return ((TextView) tab(tabs, index).findViewById(R.id.tab_text1)).getText().toString();
	}

	@Test
	public void tabsFollowTheModulesShowBadgesAndOpenTheirScreens() throws Exception {
		MainActivity activity = MenuListFragmentTest.signIn("parent1", "parent123").get();
		TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
		assertEquals(3, tabs.getTabCount());
		// The labels are joined in one string, so a wrong order fails just as a wrong name does.
		assertEquals("Messages Chat Group Messages", label(tabs, 0) + " " + label(tabs, 1) + " " + label(tabs, 2));
		assertEquals(View.VISIBLE, tabs.getVisibility());

		// the unread count once the messages are synced, and the group tab's dot
		assertTrue(TestSchool.waitFor(() -> tab(tabs, 0).getTag() != null && ((TextView) tab(tabs, 0).getTag()).getVisibility() == View.VISIBLE));
		int unread = Messages.countAllUnreadMessages();
		assertTrue(unread > 0);
		// The badge text is the stored unread count read after the sync; for example, 3 unread
		// messages give the text 3.
		assertEquals(String.valueOf(unread), ((TextView) tab(tabs, 0).getTag()).getText().toString());
		assertEquals(View.VISIBLE, tab(tabs, 2).findViewById(R.id.textDotView).getVisibility());
		// The group tab marks news with its dot alone; its count badge stays hidden.
		assertEquals(View.GONE, ((TextView) tab(tabs, 2).getTag()).getVisibility());

		tabs.getTabAt(1).select();
		// Each selection replaces the content with that tab's fragment, and the switch is awaited
		// rather than read at once.
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof ChatFragment));
		tabs.getTabAt(2).select();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof GroupMessagesFragment));
		tabs.getTabAt(0).select();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
		// built once
		assertEquals(3, tabs.getTabCount());
	}

	@Test
	public void noTabsForAUserWhoMayNeitherChatNorGroupMessage() throws Exception {
		// A guest sign-in reaches the messages screen but builds no tabs.
		MainActivity activity = TestSchool.startMain();
		assertTrue(TestSchool.waitFor(() -> activity.findViewById(R.id.guest_login_button) != null
				&& activity.findViewById(R.id.guest_login_button).getVisibility() == View.VISIBLE));
		activity.findViewById(R.id.guest_login_button).performClick();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
		assertEquals(0, ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabCount());
	}

	@Test
	public void withoutTheGroupModuleOnlyMessagesAndChat() throws Exception {
		MainActivity activity = MenuListFragmentTest.signIn("parent1", "parent123").get();
		// The tabs are cleared and the modules cut to send-message and chat before switching, so
		// the rebuilt strip can only reflect the new list.
		activity.clearTabs();
		activity.application.getCustomerInfo().modules = "send-message,chat";
		activity.switchContent(new ChatFragment());
		// After switching through chat and back to a new messages screen, the strip holds Messages
		// and Chat only.
		activity.switchContent(new MessagesFragment());
		TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Chat", label(tabs, 1));
	}
}
