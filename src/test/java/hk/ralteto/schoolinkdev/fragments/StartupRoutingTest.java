/*
 * Checks which screen MainActivity shows first, depending on the stored customer and the signed-in
 * user. One test starts with nothing stored and waits for the customer to be fetched, another
 * stores an edited customer and sees it used at once before the refresh replaces it, and a third
 * removes the send-message module locally to see the landing screen switch between About and
 * Messages. Each activity is built with Robolectric and read through getContent, while the server
 * data in TestSchool stays unchanged, so its refreshes undo local edits.
 */
package hk.ralteto.schoolinkdev.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.fragments.login.LoginPageTypeOneFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginPageTypeThreeFragment;
import hk.ralteto.schoolinkdev.models.CustomerInfo;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** StartupFragment: where the program goes first, by the customer and the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class StartupRoutingTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	@Test
	public void firstStartFetchesTheCustomerAndShowsItsLoginPage() throws Exception {
		MainActivity activity = TestSchool.startMain();

		// Passing the wait needs content that is both present and no longer the StartupFragment,
		// so a null content during startup does not count as routed.
		assertTrue(TestSchool.waitFor(() -> activity.getContent() != null && !(activity.getContent() instanceof StartupFragment)));
		assertEquals(LoginPageTypeOneFragment.class, activity.getContent().getClass());
		assertEquals(1, CustomerInfo.getDefaultCustomer(activity).loginPageType);
	}

	@Test
	public void savedCustomerIsUsedAtOnceWhileItRefreshes() throws Exception {
		TestSchool.startApp();
		// deepCopy keeps the server's own customer untouched; it still serves loginPageType 1,
		// which is what the refresh restores.
		JsonObject saved = TestSchool.server().data.getAsJsonObject("customer").deepCopy();
		saved.getAsJsonObject("customerSetting").addProperty("loginPageType", 3);
		CustomerInfo.saveCustomerInfo(saved, 0);

		// The activity is built synchronously and checked with no wait, so the login page must
		// come from the saved customer before any refresh answers.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginPageTypeThreeFragment.class, activity.getContent().getClass());
		assertTrue(TestSchool.waitFor(() -> CustomerInfo.getDefaultCustomer(activity).loginPageType == 1));
	}

	@Test
	public void signedInUserLandsOnMessagesOrOnAbout() throws Exception {
		MainActivity first = TestSchool.signIn("parent1", "parent123").get();

		// A school without the send-message module: About, with the drawer open to use.
		CustomerInfo customer = CustomerInfo.getDefaultCustomer(first);
		customer.modules = customer.modules.replace("send-message,", "");
		// Only the local copy loses the module; the server still has it, which is why the refresh
		// below brings it back.
		customer.save();
		MainActivity about = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without the send-message module the landing screen is About, and the drawer stays
		// unlocked so the menu can still be used.
		assertTrue(TestSchool.waitFor(() -> about.getContent() instanceof AboutFragment));
		DrawerLayout drawer = about.findViewById(R.id.drawer_layout);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

		// The refresh brings the module back: the next start lands on the messages.
		assertTrue(TestSchool.waitFor(() -> CustomerInfo.getDefaultCustomer(first).hasSendMessageModule()));
		MainActivity messages = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestSchool.waitFor(() -> messages.getContent() instanceof MessagesFragment));
	}
}
