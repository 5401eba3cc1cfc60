/*
 * Drives the navigation drawer of MainActivity under Robolectric and checks which rows
 * MenuListFragment lists and which screen each row opens, for a parent, for a teacher, and after
 * changes to the school and user types. The static helpers build on each other: signIn waits for
 * the first sync, menu finds the drawer fragment, row builds one adapter view, rows collects every
 * row title, and open clicks a titled row and returns the content fragment. Tests change
 * CustomerInfo fields, user-type permissions or the stored side menu, then call reloadMenu so the
 * rows are rebuilt from that state before they are read again.
 */
package hk.ralteto.schoolinkdev.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import album.AlbumGridFragment;
import attendance.AttendanceRecordFragment;
import calendar.CalendarFragment;
import contact.ContactAltFragment;
import custommenu.CustomMenuFragment;
import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.AppUserTypes;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.MobileSideMenu;
import hk.ralteto.schoolinkdev.models.parenting.ParentingSetting;
import messaging.SendMessageFragment;
import pages.PageFragment;
import pages.SubPagesFragment;
import usercourse.CourseFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuListFragmentTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/** Signs in from the login screen and waits for the side menu to settle (Facebook row in). */
	public static ActivityController<MainActivity> signIn(String user, String password) throws Exception {
		ActivityController<MainActivity> controller = TestSchool.signIn(user, password);
		MainActivity activity = controller.get();
		// the sync is done and its menu reload answered
		assertTrue(TestSchool.waitFor(() -> !PreferenceHelper.getSharedPreferences(activity).getBoolean("firstTimeLogin", true)));
		// The deadline keeps the wait going for at least 1500 ms after the first-login flag
		// clears, even when the Facebook row is already present, so callers never read the rows
		// earlier than that.
		long end = System.currentTimeMillis() + 1500;
		assertTrue(TestSchool.waitFor(() -> System.currentTimeMillis() > end && rows(activity).contains("Facebook")));
		return controller;
	}

	public static MenuListFragment menu(MainActivity activity) {
		// Casts whatever fragment occupies the drawer container; any other fragment type there
		// would throw ClassCastException.
		return (MenuListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
	}

	static View row(MainActivity activity, int position) {
		ListView list = menu(activity).getListView();
		// Passes null as the view to reuse, so the adapter builds the row itself; this works for
		// positions the ListView has not laid out as children, but the view returned is never
		// attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	public static List<String> rows(MainActivity activity) {
		List<String> titles = new ArrayList<>();
		// getCount is read again on each pass, so the loop follows the adapter as it stands when
		// rows is called.
		for (int i = 0; i < menu(activity).getListView().getAdapter().getCount(); i++) {
			titles.add(((TextView) row(activity, i).findViewById(R.id.menu_row_title)).getText().toString());
		}
		return titles;
	}

	/** Clicks the row with this title, as a tap in the drawer does, and returns the screen shown. */
	public static Fragment open(MainActivity activity, String title) throws Exception {
		// indexOf gives -1 for an absent title, and that -1 then reaches the adapter as a
		// position, so callers pass only titles that rows lists.
		int position = rows(activity).indexOf(title);
		ListView list = menu(activity).getListView();
		// performItemClick goes through the list's item-click listener as a tap does; the position
		// doubles as the row id.
		list.performItemClick(row(activity, position), position, position);
		// An always-true condition makes waitFor return at its first check; the call is kept for
		// whatever waitFor does before that check, so the click's screen change has run before
		// getContent is read.
		TestSchool.waitFor(() -> true);
		return activity.getContent();
	}

	static String title(MainActivity activity) {
		// String.valueOf turns a null action-bar title into the text "null" instead of throwing.
		return String.valueOf(activity.getSupportActionBar().getTitle());
	}

	static boolean tabsShown(MainActivity activity) {
		return activity.findViewById(R.id.sliding_tabs).getVisibility() == View.VISIBLE;
	}

	@Test
	public void parentsMenuFollowsModulesAndPermissionsAndEachRowOpensItsScreen() throws Exception {
		ActivityController<MainActivity> controller = signIn("parent1", "parent123");
		MainActivity activity = controller.get();
		// Clubs is a stored-page row; waiting for it ensures the page rows are in before the whole
		// list is compared.
		assertTrue(TestSchool.waitFor(() -> rows(activity).contains("Clubs")));
		assertEquals(Arrays.asList("Messages", "Account Balance", "Calendar", "Leave Application", "Leave Records",
				"Homework", "Portfolio", "Activities", "Parenting", "Photo Albums", "About", "Contact", "Stickers",
				"Library", "Parents' Handbook", "Clubs", "Facebook", "Settings", "Logout"), rows(activity));
		assertNotNull(((ImageView) row(activity, 0).findViewById(R.id.menu_row_icon)).getDrawable());
		// the school has the setting module, so the vendor button stays hidden
		assertEquals(View.GONE, activity.findViewById(R.id.ralteto_menu_button).getVisibility());

		// titles and screens are paired by index, and Messages is placed last so that it is the
		// one case where tabs should show.
		String[] titles = {"Account Balance", "Calendar", "Leave Application", "Homework", "Portfolio", "Activities",
				"Parenting", "Photo Albums", "About", "Contact", "Stickers", "Facebook", "Settings", "Messages"};
		String[] screens = {"PaymentFragment", "CalendarUploadFragment", "LeaveFragment", "HomeworkFragment",
				"PortfolioUserFragment", "ActivityFragment", "ParentingFragment", "AlbumFolderFragment", "AboutFragment",
				"ContactFragment", "StickerFragment", "FacebookFragment", "SettingFragment", "MessagesFragment"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(screens[i], open(activity, titles[i]).getClass().getSimpleName());
			assertEquals(titles[i], title(activity));
			// The checked position must follow the clicked row's current index, not a fixed
			// number.
			assertEquals(rows(activity).indexOf(titles[i]), menu(activity).getListView().getCheckedItemPosition());
			// With 14 titles, only i == 13 (Messages) expects the sliding tabs to be visible;
			// every other screen must hide them.
			assertEquals(i == titles.length - 1, tabsShown(activity));
		}
		assertTrue(open(activity, "Facebook").getArguments().getString("FB_URL").endsWith("/files/facebook.html"));

		// page rows: 65536 + i picks the i-th stored page
		PageFragment page = (PageFragment) open(activity, "Parents' Handbook");
		assertEquals(15, page.getArguments().getInt("pageID"));
		assertEquals("Parents' Handbook", title(activity));
		SubPagesFragment clubs = (SubPagesFragment) open(activity, "Clubs");
		// The Clubs row opens the child list of page 16, whose first entry is Chess Club.
		assertEquals(16, clubs.getArguments().getInt("parentPageID"));
		assertEquals("Chess Club", clubs.getListAdapter().getItem(0).toString());
		open(activity, "Library");
		// The Library row starts a browser ACTION_VIEW intent instead of replacing the content, so
		// the Clubs screen opened before stays shown.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/files/library.html"));
		assertTrue(activity.getContent() instanceof SubPagesFragment);

		// the checked row is kept across recreate
		open(activity, "Calendar");
		// recreate destroys and rebuilds the activity; the new drawer must restore position 2,
		// which is Calendar's index (Messages 0, Account Balance 1, Calendar 2).
		controller.recreate();
		MainActivity recreated = controller.get();
		TestSchool.waitFor(() -> true);
		assertEquals(2, menu(recreated).getListView().getCheckedItemPosition());
	}

	@Test
	public void teachersMenuComesFromTheServersSideMenu() throws Exception {
		MainActivity activity = signIn("teacher1", "teacher123").get();
		// Home adds no row for a default landing page and is dropped; About is disabled
		assertTrue(TestSchool.waitFor(() -> rows(activity).contains("Staff Portal")));
		assertEquals(Arrays.asList("Messages", "Send Message", "Staff Portal", "Facebook", "Settings", "Logout"), rows(activity));

		assertTrue(open(activity, "Send Message") instanceof SendMessageFragment);
		CustomMenuFragment portal = (CustomMenuFragment) open(activity, "Staff Portal");
		assertEquals("Staff Portal", title(activity));
		// The portal's webView field starts out null and is filled later, so the test waits before
		// reading it.
		assertTrue(TestSchool.waitFor(() -> portal.webView != null));
		// The signed-in user's access token and username are appended to the server's web URL as
		// query parameters.
		assertTrue(shadowOf(portal.webView).getLastLoadedUrl().endsWith("/files/staff.html?access_token=tok-teacher1&username=teacher1"));
		// its icon is loaded from the URL the server gave
		ImageView icon = menu(activity).getListView().getChildAt(2).findViewById(R.id.menu_row_icon);
		assertTrue(TestSchool.waitFor(() -> icon.getDrawable() != null));

		// a server page row opens its page; a custom URL row for another user type is left out
		MobileSideMenu.handleJsonArray(JsonParser.parseString("[{menuID:1,menuType:1,menuIcon:'',isEnabled:1,sortOrder:1},"
				+ "{menuID:2,menuType:2,menuIcon:'',isEnabled:1,sortOrder:2},"
				+ "{menuID:3,menuType:2228224,menuIcon:'',isEnabled:1,sortOrder:3,applyUserTypes:'apply-leave',webUrl:'x',webParams:''},"
				+ "{menuID:4,menuType:65536,menuIcon:'',isEnabled:1,sortOrder:4,titleEng:'Handbook',pageID:15}]").getAsJsonArray());
		// reloadMenu reads the side menu just stored by handleJsonArray; the rows follow
		// sortOrder, and Facebook, Settings and Logout are still appended after the server's rows.
		menu(activity).reloadMenu();
		assertEquals(Arrays.asList("Messages", "Send Message", "Handbook", "Facebook", "Settings", "Logout"), rows(activity));
		assertEquals(15, open(activity, "Handbook").getArguments().getInt("pageID"));

		// with no server side menu, the teacher's modules and permissions build it
		MobileSideMenu.handleJsonArray(new JsonArray());
		// attendanceType is set on the in-memory school before the reload; the Attendance row
		// opened below comes from this build.
		activity.application.getCustomerInfo().attendanceType = 5;
		menu(activity).reloadMenu();
		String[] titles = {"Attendance", "Leave Records", "Teacher Leave", "Courses", "Booking", "Portfolio",
				"Emergency", "Activities", "Student Evaluation", "Schedule", "Stamps"};
		String[] screens = {"AttendanceFragment", "LeaveFragment", "TeacherLeaveFragment", "CourseListFragment",
				"BookingFragment", "PortfolioFragment", "EmergencyFragment", "EcaFragment", "SpeFragment",
				"ScheduleFragment", "StampFragment"};
		for (int i = 0; i < titles.length; i++) {
			// The title is the assertion message, so a failure names the row whose screen was
			// wrong.
			assertEquals(titles[i], screens[i], open(activity, titles[i]).getClass().getSimpleName());
		}
	}

	@Test
	public void eachChecksModuleAndPermissionRules() throws Exception {
		MainActivity activity = signIn("parent1", "parent123").get();
		MenuListFragment menu = menu(activity);
		CustomerInfo school = activity.application.getCustomerInfo();

		// upload-less calendar, album grid, contact records for a user who may view them, attendance type 2
		school.calendarType = "html";
		school.albumShowFoldersInApp = false;
		school.contactModuleType = 1;
		school.attendanceType = 2;
		// The school changes above take effect only after this reload; Contact is still absent
		// because the parent type has no right to view contact records yet.
		menu.reloadMenu();
		assertFalse(rows(activity).contains("Contact"));
		AppUserTypes parentType = AppUser.getDefaultUser().getUserType();
		parentType.canViewContactRecord = true;
		// save persists the permission so that the next reloadMenu sees it.
		parentType.save();
		// User 2 is a related user of the parent; granting its type canTakeCourse adds the Courses
		// row for the parent.
		AppUserTypes studentType = AppUser.findUser(2).getUserType();
		studentType.canTakeCourse = true;
		studentType.save();
		menu.reloadMenu();
		// Class equality is used instead of instanceof, so a subclass of CalendarFragment would
		// fail here.
		assertEquals(CalendarFragment.class, open(activity, "Calendar").getClass());
		assertTrue(open(activity, "Photo Albums") instanceof AlbumGridFragment);
		assertTrue(open(activity, "Contact") instanceof ContactAltFragment);
		assertTrue(open(activity, "Attendance Records") instanceof AttendanceRecordFragment);
		// a child who takes courses brings the course row; with related users it is their pager
		assertTrue(open(activity, "Courses") instanceof CourseFragment);

		// no parenting settings stored for the school: no Parenting row
		assertTrue(rows(activity).contains("Parenting"));
		// Deleting the school's stored parenting settings is what removes the Parenting row after
		// the reload.
		ParentingSetting.findByCustomer(school.customerID).delete();
		menu.reloadMenu();
		assertFalse(rows(activity).contains("Parenting"));

		// without the setting module: no Settings row, and the vendor button shows and opens its site
		school.modules = school.modules.replace("setting,", "");
		menu.reloadMenu();
		assertFalse(rows(activity).contains("Settings"));
		View vendor = activity.findViewById(R.id.ralteto_menu_button);
		assertEquals(View.VISIBLE, vendor.getVisibility());
		vendor.performClick();
		// The vendor button starts an ACTION_VIEW intent rather than changing the content screen.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// a menu-builder landing page: Home first, and the module rows need the default landing page;
		// Facebook goes in before Logout
		school.landingPageType = CustomerInfo.LANDING_PAGE_MENU_BUILDER;
		menu.reloadMenu();
		// With the menu-builder landing page, only Home, About, Stickers, Facebook and Logout
		// remain, and Home comes first.
		assertEquals(Arrays.asList("Home", "About", "Stickers", "Facebook", "Logout"), rows(activity));
		assertTrue(open(activity, "Home") instanceof HomeFragment);
	}
}
