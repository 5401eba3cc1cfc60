/*
 * Checks that the start screen shows the stored default school's English name. It also checks that
 * recreating the signed-in activity restores the messages screen, the same number of tabs and an
 * unlocked drawer.
 */
package hk.ralteto.schoolinkdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.models.CustomerInfo;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	@Test
	public void startsToTheSchoolsLoginScreen() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();

		// The name comes from the stored default customer, and the login screen's school_name view
		// shows the same text.
		assertEquals("Harbour View Primary School", CustomerInfo.getDefaultCustomer(activity).nameEng);
		TextView name = activity.findViewById(R.id.school_name);
		assertEquals("Harbour View Primary School", name.getText().toString());
	}

	@Test
	public void survivesRecreateWithItsTabsAndDrawer() throws Exception {
		ActivityController<MainActivity> controller = TestSchool.signIn("parent1", "parent123");
		MainActivity activity = controller.get();
		TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
		// The count before recreation is kept, so the recreated activity is compared with it
		// rather than with a fixed number.
		int tabCount = tabs.getTabCount();
		assertTrue(tabCount > 0);

		controller.recreate();
		MainActivity recreated = controller.get();
		// A condition that never holds lets waitFor run to its limit, so the recreated activity's
		// queued work is done before the checks.
		TestSchool.waitFor(() -> false);

		assertTrue(recreated.getContent() instanceof MessagesFragment);
		assertEquals(tabCount, ((TabLayout) recreated.findViewById(R.id.sliding_tabs)).getTabCount());
		DrawerLayout drawer = recreated.findViewById(R.id.drawer_layout);
		// Signed in, the drawer is unlocked, unlike the locked-closed drawer on the login screen.
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));
	}
}
