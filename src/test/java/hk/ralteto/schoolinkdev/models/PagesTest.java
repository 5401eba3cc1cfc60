/*
 * Tests three page-like models: the side menu, the page tree and the startup pages. Each is filled
 * from JSON through its handle method and read back through its finders. Each test then sends a
 * second list to check how it replaces what is stored, or, for a bad list, that it leaves the
 * stored rows alone.
 */
package hk.ralteto.schoolinkdev.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	@Test
	public void sideMenuIsStoredAndFound() throws Exception {
		MobileSideMenu.handleJsonArray(TestData.array("sideMenu"));

		// only enabled rows, in sort order
		List<MobileSideMenu> menu = MobileSideMenu.getAllMenuItems();
		assertEquals(3, menu.size());
		assertEquals("Staff Portal", menu.get(2).getTitle());
		AppUser teacher = AppUser.createOrUpdateUser(TestData.user("username", "teacher1"), true);
		assertTrue(menu.get(2).isExternalURL());
		// The access token and the teacher's username are appended as query parameters to the
		// item's webUrl.
		assertEquals("https://localhost:18443/files/staff.html?access_token=T&username=teacher1", menu.get(2).getApiUrl("T", teacher));
		// With '#' appended to webUrl, the built address ends in "/#" after the query, as with an
		// app menu item's API address.
		menu.get(2).webUrl += "#";
		assertEquals("https://localhost:18443/files/staff.html?access_token=T&username=teacher1/#", menu.get(2).getApiUrl("T", teacher));

		// a new menu replaces the stored one
		MobileSideMenu.handleJsonArray(TestData.parseArray("[{menuID:9,menuType:1,menuIcon:'',isEnabled:1,sortOrder:1,titleEng:'Inbox'}]"));
		assertEquals("Inbox", MobileSideMenu.getAllMenuItems().get(0).getTitle());
		assertEquals(1, MobileSideMenu.getAllMenuItems().size());
	}

	@Test
	public void pagesAreStoredAsATree() throws Exception {
		JsonArray pages = TestData.array("pages");
		Pages.handleMultiplePages(pages);

		// The boolean picks one of two page lists; true gives two pages with About Us first, and
		// false gives a list starting with Library.
		List<Pages> top = Pages.findAllPages(true);
		assertEquals(2, top.size());
		assertEquals("About Us", top.get(0).getPageTitle());
		assertEquals("Library", Pages.findAllPages(false).get(0).getPageTitle());
		// findSubPages takes a parent page ID; page 11's second child is Music, and its link is
		// read back in full.
		List<Pages> life = Pages.findSubPages(11);
		assertEquals("Music", life.get(1).getPageTitle());
		assertEquals("https://localhost:18443/files/music.html", life.get(1).getPageLink());
		assertFalse(Pages.findPage(14).openInApp);

		// pages left out of a later list are removed
		JsonArray fewer = new JsonArray();
		fewer.add(pages.get(0));
		// Only the first page is sent again, so page 11 is removed and a single top-level page
		// remains.
		Pages.handleMultiplePages(fewer);
		assertNull(Pages.findPage(11));
		assertEquals(1, Pages.findAllPages(true).size());
	}

	@Test
	public void startupPagesAreStoredAndFound() throws Exception {
		StartupPage.handleMultiplePages(TestData.array("startupPages"));

		List<StartupPage> pages = StartupPage.findAllPages();
		assertEquals(3, pages.size());
		assertEquals("Admissions", pages.get(1).getPageTitle());
		assertEquals("<p>Admissions open in September.</p>", pages.get(1).getPageContent());
		assertEquals("#6a1b9a", StartupPage.findPage(3).buttonColor);
		assertFalse(StartupPage.findPage(3).openInApp);

		// a bad list leaves the stored pages as they were
		StartupPage.handleMultiplePages(TestData.parseArray("[{pageID:5},{titleEng:'no id'}]"));
		assertEquals(3, StartupPage.findAllPages().size());
	}
}
