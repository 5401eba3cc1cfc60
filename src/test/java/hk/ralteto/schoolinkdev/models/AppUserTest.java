/*
 * Tests the stored app users: the signed-in default user, the related users synced after it, and
 * permission checks drawn from the user's type. It also checks how a later related-user list
 * replaces the earlier one, and that a bad list changes nothing. TestData.signIn stores the user
 * types before the users, and a user created without them has no type and no permissions.
 */
package hk.ralteto.schoolinkdev.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.message.Messages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUserTest {
	@Test
	public void savesTheUserAndRelatedUsersAndFindsThem() throws Exception {
		AppUser parent = TestData.signIn("parent1");

		AppUser stored = AppUser.getDefaultUser();
		assertEquals(1, stored.userID);
		assertEquals("Mary Chan", stored.getName());
		assertEquals("tok-parent1", stored.apiToken);
		// JSON null is stored as ""
		assertEquals("", stored.userPic);
		// The related list leaves out the default user and prints names, here for users 2 and 3,
		// as the findUser and findUsers checks below confirm.
		assertEquals("[Tom Chan, Amy Chan]", AppUser.getRelatedUsers().toString());
		assertTrue(AppUser.hasRelatedUsers());
		assertEquals("Amy Chan", AppUser.findUser(3).nameEng);
		// findUsers takes a comma-separated ID string; "2,3" matches both related users.
		assertEquals(2, AppUser.findUsers("2,3").size());
		assertEquals(3, AppUser.getAllUsers().size());

		// permissions come from the user's type
		assertEquals("Parent", parent.getUserType().name);
		assertTrue(parent.canApplyLeave() && parent.canJoinParenting() && parent.canMakePayment());
		assertFalse(parent.canBookResources() || parent.canSendMessage());
		assertTrue(AppUser.findUser(2).canSubmitHomework());
		// the type lists replace the single flags, token by token
		assertTrue(parent.canViewStatus(3));
		assertFalse(parent.canViewStatus(4));
		assertFalse(parent.canReplyMessage(3));
	}

	@Test
	public void aUserWithoutAStoredTypeHasNoPermissions() throws Exception {
		// Only this user is created, and no user types are stored because signIn is not called, so
		// getUserType finds nothing and every permission check is false.
		AppUser user = AppUser.createOrUpdateUser(TestData.user("username", "teacher1"), true);

		assertNull(user.getUserType());
		assertFalse(user.canSendMessage() || user.canLogout() || user.canViewStatus(1));
	}

	@Test
	public void aResyncDeletesGoneUsersWithTheirMessages() throws Exception {
		TestData.signIn("parent1");
		Messages.handleMultipleMessages(0, TestData.array("messages"));
		// Before the resync, user 3 holds a copy of message 103.
		assertEquals(1, Messages.checkMessageWithUser(3, 103));

		// the same login again with the default user listed and a new child instead of both
		JsonArray related = new JsonArray();
		related.add(TestData.user("userID", "1"));
		related.add(TestData.user("userID", "4"));
		// The new list repeats user 1, already the default, and adds user 4. Users 2 and 3 are
		// left out and are expected to be deleted with their message copies, while user 1's copy
		// of message 101 stays.
		AppUser.handleJSONArray(related);

		assertEquals(1, AppUser.getDefaultUser().userID);
		assertEquals("[Peter Wong]", AppUser.getRelatedUsers().toString());
		assertEquals(0, Messages.checkMessageWithUser(2, 101) + Messages.checkMessageWithUser(3, 103));
		assertEquals(1, Messages.checkMessageWithUser(1, 101));
	}

	@Test
	public void aBadEntryLeavesTheStoredUsersAsTheyWere() throws Exception {
		TestData.signIn("parent1");

		JsonArray related = new JsonArray();
		related.add(TestData.user("userID", "2"));
		// This entry carries only an ID and a type, so storing it fails. The assertions show the
		// stored related users are as before and user 9 was not added, even though user 2 in the
		// same list was valid.
		JsonObject broken = TestData.parse("{userID:9,userTypeID:1}");
		related.add(broken);
		AppUser.handleJSONArray(related);

		assertEquals("[Tom Chan, Amy Chan]", AppUser.getRelatedUsers().toString());
		assertNull(AppUser.findUser(9));
	}
}
