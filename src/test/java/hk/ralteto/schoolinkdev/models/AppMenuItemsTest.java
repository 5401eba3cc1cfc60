/*
 * Tests the stored app menu in three ways: syncing a server list into the menu table, filtering
 * items for a school and user, and building an API item's web address. Each test feeds JSON to
 * AppMenuItems.handleJsonArray and then reads the result back through the getters. A sync's effect
 * is therefore checked only through what those queries return.
 */
package hk.ralteto.schoolinkdev.models;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMenuItemsTest {
	/**
	 * Collects each item's itemID in list order, so a query result can be compared as its toString
	 * form, such as "[1, 2, 5, 6]".
	 */
	private static List<Integer> ids(List<AppMenuItems> items) {
		List<Integer> ids = new ArrayList<>();
		for (AppMenuItems item : items) {
			ids.add(item.itemID);
		}
		return ids;
	}

	@Test
	public void syncKeepsTheServerListAndDeletesRemovedItems() throws Exception {
		JsonArray items = TestData.array("appMenuItems");
		AppMenuItems.handleJsonArray(items);
		assertEquals("[1, 2, 3, 4, 5, 6]", ids(AppMenuItems.getAllMenuItems(-1)).toString());
		assertEquals("[1, 2, 5, 6]", ids(AppMenuItems.getAllMenuItemsButLeave()).toString());
		// notificationCount is set and saved locally before the next sync; the later assertion
		// shows that a resync updates the row without resetting this count.
		AppMenuItems notices = AppMenuItems.getAllMenuItems(-1).get(0);
		notices.notificationCount = 4;
		notices.save();

		// The second list holds item 5 and then item 1, with item 1 retitled and given sortOrder
		// 9. The expected order [5, 1] follows from that sort order. Items 2, 3, 4 and 6 are left
		// out and are expected to be deleted.
		JsonArray fewer = new JsonArray();
		fewer.add(items.get(4));
		fewer.add(items.get(0));
		fewer.get(1).getAsJsonObject().addProperty("menuTitleEng", "Notices");
		fewer.get(1).getAsJsonObject().addProperty("sortOrder", 9);
		AppMenuItems.handleJsonArray(fewer);

		List<AppMenuItems> stored = AppMenuItems.getAllMenuItems(-1);
		assertEquals("[5, 1]", ids(stored).toString());
		assertEquals("Notices", stored.get(1).getMenuTitle());
		assertEquals(4, stored.get(1).notificationCount);

		// An empty list is expected to clear every stored item, not to be skipped as a no-op.
		AppMenuItems.handleJsonArray(new JsonArray());
		assertEquals(0, AppMenuItems.getAllMenuItems(-1).size());
	}

	@Test
	public void itemsAreFilteredForTheUser() throws Exception {
		CustomerInfo school = CustomerInfo.saveCustomerInfo(TestData.school().getAsJsonObject("customer"), 0);
		AppMenuItems.handleJsonArray(TestData.array("appMenuItems"));
		AppUser parent = TestData.signIn("parent1");
		AppUser teacher = AppUser.createOrUpdateUser(TestData.user("username", "teacher1"), false);

		// the page item needs its page stored
		assertEquals("[1, 3, 4, 6]", ids(AppMenuItems.getAllMenuItems(school, parent)).toString());
		Pages.handleMultiplePages(TestData.array("pages"));
		assertEquals("[1, 2, 3, 4, 6]", ids(AppMenuItems.getAllMenuItems(school, parent)).toString());
		// The same school gives the teacher [1, 2, 3, 5] against the parent's [1, 2, 3, 4, 6], so
		// the filter depends on the user as well as the school.
		assertEquals("[1, 2, 3, 5]", ids(AppMenuItems.getAllMenuItems(school, teacher)).toString());
	}

	@Test
	public void anApiItemOpensItsEndPointWithTheUsersParameters() throws Exception {
		AppMenuItems.handleJsonArray(TestData.parseArray("[{itemID:1,menuTitleEng:'Portal',menuType:100,menuIcon:'',sortOrder:1,"
				+ "apiEndPoint:'https://portal.example/app#/home',apiParams:'username,uid'}]"));
		AppUser parent = TestData.signIn("parent1");

		AppMenuItems portal = AppMenuItems.getAllMenuItems(-1).get(0);
		// The expected address puts access_token first and then the apiParams fields in their
		// listed order, username then uid. These go before the part of apiEndPoint that followed
		// '#', which comes back as "/#/home".
		assertEquals("https://portal.example/app?access_token=T&username=parent1&uid=1/#/home", portal.getApiUrl("T", parent));
		portal.apiEndPoint = "https://portal.example/app#";
		// An endpoint ending in '#' with nothing after it still ends the built address with "/#".
		assertEquals("https://portal.example/app?access_token=T&username=parent1&uid=1/#", portal.getApiUrl("T", parent));
	}
}
