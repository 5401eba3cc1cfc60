/*
 * Walks through each way in from the login screen, using the customer and device data that
 * TestSchool's server holds: password login, wrong passwords, a user type without a tab, guest
 * login by button or by school setting, Google sign-in, sub-customer choice, the screen's page and
 * support buttons, and retyping the domain. Helpers read or reset the shared state: school returns
 * the live customer object that tests edit and restore in finally blocks, shown finds an alert by
 * its message, and assertLoginScreenUsable checks that a refused login leaves the screen ready for
 * another attempt with no user stored.
 */
package hk.ralteto.schoolinkdev.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import accountsupport.ForgotPasswordFragment;
import accountsupport.TechnicalSupportFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.fragments.AboutFragment;
import hk.ralteto.schoolinkdev.fragments.MenuListFragment;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.fragments.StartupFragment;
import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.models.AppMenuItems;
import hk.ralteto.schoolinkdev.models.AppPolicy;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;
import hk.ralteto.schoolinkdev.ui.htmldialog.HtmlDialogFragment;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The ways in from the login screen, as a new user tries them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/** The school's customer data as the server stand-in serves it (restored by the caller). */
	static JsonObject school() throws Exception {
		// The object returned is the server's live data, not a copy; any edit changes what later
		// requests receive until it is undone.
		return TestSchool.server().data.getAsJsonObject("customer");
	}

	/** The dialog shown with this message, or null. */
	static AlertDialog shown(MainActivity activity, int message) {
		// All dialogs shown so far in the test are searched, so an earlier dialog with the same
		// message also matches.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Compares the dialog text with the resolved string resource; String.valueOf guards
			// against a null message.
			if (dialog instanceof AlertDialog && activity.getString(message).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	static void assertLoginScreenUsable(MainActivity activity) {
		// A usable screen has its progress bar gone and both login buttons enabled, with no
		// default user stored.
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertTrue(activity.findViewById(R.id.login_button).isEnabled());
		assertTrue(activity.findViewById(R.id.google_login_button).isEnabled());
		assertNull(AppUser.getDefaultUser());
	}

	@Test
	public void passwordLoginStoresTheUserRegistersTheDeviceAndLands() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();
		AppUser user = AppUser.getDefaultUser();
		assertEquals("parent1", user.username);
		assertEquals(2, AppUser.getRelatedUsers().size());
		assertTrue(user.canApplyLeave());
		// -1 is passed to getAllMenuItems; six items are expected to be stored after the login
		// sync.
		assertEquals(6, AppMenuItems.getAllMenuItems(-1).size());
		assertEquals(4, MessageTypes.getAllMessageTypes().size());
		String token = PreferenceHelper.getSharedPreferences(activity).getString("gcm-token", null);
		assertNotNull(token);
		// The flag is OR-ed over every device the server recorded, so a match on any one passes;
		// userID is compared as the string "1".
		boolean registered = false;
		for (JsonObject device : TestSchool.server().devices) {
			registered |= device.get("userID").getAsString().equals("1") && device.has("token") && token.equals(device.get("token").getAsString());
		}
		assertTrue(registered);
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
		MenuListFragment menu = (MenuListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		assertTrue(menu.getListAdapter().getCount() > 0);

		// The school asks for its app policy: a short one can be accepted once it has loaded.
		assertTrue(TestSchool.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HtmlDialogFragment.TAG_HTML_DIALOG_FRAGMENT) != null));
		HtmlDialogFragment dialog = (HtmlDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(HtmlDialogFragment.TAG_HTML_DIALOG_FRAGMENT);
		assertTrue(TestSchool.waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing()));
		WebView web = dialog.getDialog().findViewById(R.id.webview);
		View buttons = dialog.getDialog().findViewById(R.id.button_row);
		// The accept buttons stay invisible until the policy page has finished loading.
		assertEquals(View.INVISIBLE, buttons.getVisibility());
		// Robolectric's WebView loads nothing, so onPageFinished is called on the WebViewClient
		// directly to reveal the buttons.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		assertEquals(1, AppPolicy.findPolicies(user.userID).size());
		dialog.getDialog().findViewById(R.id.positive_button).performClick();
		assertTrue(AppPolicy.findPolicy(1, user.userID).isAccepted);
		// After acceptance findPolicies is empty, so it lists only policies the user has yet to
		// accept.
		assertTrue(AppPolicy.findPolicies(user.userID).isEmpty());
	}

	@Test
	public void wrongPasswordAndUserWithoutTabAreRefused() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();
		TestSchool.type(activity, "parent1", "wrong");
		assertTrue(TestSchool.waitFor(() -> shown(activity, R.string.login_failed_message) != null));
		assertLoginScreenUsable(activity);

		// alumni1's type hides the user tab and has no related users: not kept, and told so.
		TestSchool.type(activity, "alumni1", "alumni123");
		assertTrue(TestSchool.waitFor(() -> shown(activity, R.string.login_no_user_message) != null));
		assertLoginScreenUsable(activity);
		// User 6 is alumni1's record; a refused login must not leave it stored.
		assertNull(AppUser.findUser(6));
		assertTrue(activity.getContent() instanceof LoginFragment);
	}

	@Test
	public void guestLoginFromTheButton() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();
		View guest = activity.findViewById(R.id.guest_login_button);
		assertEquals(View.VISIBLE, guest.getVisibility());
		guest.performClick();

		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
		assertTrue(AppUser.getDefaultUser().isGuest);
		// the server registered the guest's device itself and the app keeps its udid
		JsonObject device = TestSchool.server().devices.get(TestSchool.server().devices.size() - 1);
		assertEquals(device.get("udid").getAsString(), PreferenceHelper.getSharedPreferences(activity).getString("udid", null));
	}

	@Test
	public void guestLoginAtOnceWhenTheSchoolSkipsTheLoginPage() throws Exception {
		JsonObject info = school().getAsJsonObject("customerInfo");
		// The flag is set on the live server data before the activity starts and reset to 0 in
		// finally, so later tests see a normal login page.
		info.addProperty("skipLoginPage", 1);
		try {
			MainActivity activity = TestSchool.startMain();
			assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
			assertEquals("guest", AppUser.getDefaultUser().username);
		} finally {
			info.addProperty("skipLoginPage", 0);
		}
	}

	/** Taps Google login; the sign-in stand-in's chooser picks `email` (null: none) and returns. */
	static void googleLogin(MainActivity activity, String email) {
		GoogleSignIn.chooseAccount(email);
		activity.findViewById(R.id.google_login_button).performClick();
		// The click is expected to have started the sign-in activity for a result; its intent is
		// then delivered back as the result data with RESULT_OK.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
	}

	@Test
	public void googleLoginSendsTheIdTokenAndLands() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();
		googleLogin(activity, "teacher1@harbourview.example");

		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
		assertEquals("teacher1", AppUser.getDefaultUser().username);
	}

	@Test
	public void googleLoginCancelledOrUnknownAccount() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();
		LoginFragment login = (LoginFragment) activity.getContent();
		googleLogin(activity, null);
		// An always-false condition makes waitFor run to its end, giving any reply time to arrive
		// before the checks that nothing happened.
		TestSchool.waitFor(() -> false);
		// isGoogleLogin must be cleared after a cancelled or refused Google sign-in, or the next
		// password login would still be marked as Google.
		assertFalse(login.isGoogleLogin);
		assertNull(shown(activity, R.string.login_failed_message));
		assertLoginScreenUsable(activity);

		googleLogin(activity, "nobody@harbourview.example");
		assertTrue(TestSchool.waitFor(() -> shown(activity, R.string.login_failed_message) != null));
		assertFalse(login.isGoogleLogin);
		assertLoginScreenUsable(activity);
	}

	@Test
	public void customerSelectChoosesTheDefaultCustomer() throws Exception {
		// The copy drops subCustomers so that the new entry does not nest the list inside itself;
		// only its ID and English name are changed.
		JsonObject sub = school().deepCopy();
		sub.remove("subCustomers");
		sub.getAsJsonObject("customerInfo").addProperty("customerID", 2);
		sub.getAsJsonObject("customerInfo").addProperty("nameEng", "Harbour View Secondary School");
		// The copy is added to the live sub-customer list and removed again in finally.
		JsonArray subs = school().getAsJsonArray("subCustomers");
		subs.add(sub);
		try {
			MainActivity activity = TestSchool.loginScreen().get();
			Spinner spinner = activity.findViewById(R.id.customer_select);
			assertEquals(View.VISIBLE, spinner.getVisibility());
			// The spinner lists three entries once the added sub-customer is included.
			assertEquals(3, spinner.getAdapter().getCount());
			assertEquals("Harbour View", ((TextView) activity.findViewById(R.id.school_name)).getText().toString());

			TestSchool.type(activity, "parent1", "parent123");
			TestSchool.waitFor(() -> false);
			// A login with no customer chosen is answered by the select-customer prompt;
			// confirming it does not sign in.
			shown(activity, R.string.select_customer_prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertNull(AppUser.getDefaultUser());

			// Position 1 is the added sub-customer, and logging in with it makes customer 2 both
			// the saved default and the application's current customer.
			spinner.setSelection(1);
			assertEquals("Harbour View Secondary School", spinner.getSelectedItem());
			TestSchool.type(activity, "parent1", "parent123");
			assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof MessagesFragment));
			assertEquals(2, CustomerInfo.getDefaultCustomerID(activity));
			assertEquals(2, ((SchooLinkApplication) activity.getApplication()).getCustomerInfo().customerID);
		} finally {
			subs.remove(sub);
		}
	}

	@Test
	public void loginScreenButtons() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();
		LinearLayout pages = activity.findViewById(R.id.startup_page_buttons);
		// The page buttons arrive after the customer loads, so the test waits for all three.
		assertTrue(TestSchool.waitFor(() -> pages.getChildCount() == 3));

		// School Website: a link opened in the app's web screen.
		pages.getChildAt(0).performClick();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof WebViewFragment));
		assertTrue(activity.getContent().getArguments().getSerializable("path").toString().endsWith("/files/website.html"));
		back(activity);
		// The view is looked up again because going back rebuilds the login screen, which leaves
		// the old pages reference stale.
		assertTrue(TestSchool.waitFor(() -> ((LinearLayout) activity.findViewById(R.id.startup_page_buttons)).getChildCount() == 3));
		// Admissions (HTML content in a dialog): ViewsTest.
		// Alumni: a link opened in the browser.
		((LinearLayout) activity.findViewById(R.id.startup_page_buttons)).getChildAt(2).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/files/alumni.html"));

		activity.findViewById(R.id.forget_password_button).performClick();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof ForgotPasswordFragment));
		back(activity);
		activity.findViewById(R.id.technical_support_button).performClick();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof TechnicalSupportFragment));
		back(activity);
		activity.findViewById(R.id.about_button).performClick();
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof AboutFragment));
		back(activity);
		activity.findViewById(R.id.school_team_logo).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// With loginPageType 1 the retype-domain control stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.retype_domain).getVisibility());
	}

	static void back(MainActivity activity) throws Exception {
		activity.getOnBackPressedDispatcher().onBackPressed();
		// Returning counts as done only when the login fragment is back and its login button
		// exists in the view tree.
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof LoginFragment && activity.findViewById(R.id.login_button) != null));
	}

	@Test
	public void retypeDomainGoesBackToStartup() throws Exception {
		JsonObject setting = school().getAsJsonObject("customerSetting");
		// Page type 3 is the one that shows the retype-domain control; it is reset to 1 in
		// finally.
		setting.addProperty("loginPageType", 3);
		try {
			MainActivity activity = TestSchool.loginScreen().get();
			LoginFragment first = (LoginFragment) activity.getContent();
			assertEquals(LoginPageTypeThreeFragment.class, first.getClass());
			View retype = activity.findViewById(R.id.retype_domain);
			assertEquals(View.VISIBLE, retype.getVisibility());
			retype.performClick();

			// The click shows the StartupFragment at once; the wait then requires a new type-three
			// login fragment, not the first instance.
			assertTrue(activity.getContent() instanceof StartupFragment);
			assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof LoginPageTypeThreeFragment && activity.getContent() != first));
		} finally {
			setting.addProperty("loginPageType", 1);
		}
	}
}
