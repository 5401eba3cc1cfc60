/*
 * Tests storing messages from server lists, where each entry holds a message and its per-user
 * status rows. It checks unread counts by user, by ID list and for a parent, later lists updating
 * or removing stored copies, and a malformed entry storing nothing of its batch.
 */
package hk.ralteto.schoolinkdev.models.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Builds an entry with one message of the given status, a title of "T" plus its ID, and the
	 * given status rows, which may be empty.
	 */
	private static String entry(int messageID, String status, String statuses) {
		return "{message:{messageID:" + messageID + ",messageTypeID:1,status:'" + status + "',title:'T" + messageID
				+ "',body:'B'},messageStatus:[" + statuses + "]}";
	}

	@Test
	public void storesAMessageListAndCountsUnread() throws Exception {
		AppUser parent = TestData.signIn("parent1");
		Messages.handleMultipleMessages(0, TestData.array("messages"));

		assertEquals(2, Messages.countAllUnreadMessage(parent));
		assertEquals(3, Messages.countAllUnreadMessage(AppUser.findUser(2)));
		assertEquals(6, Messages.countAllUnreadMessages());
		assertEquals(3, Messages.countUnreadMessage(1, "1,2"));
		// The first ID list, "1, 2,x", holds a space and a non-number, yet the call still returns
		// a count of 4.
		assertEquals(4, Messages.countAllUnreadMessageForParent("1, 2,x", "2,3"));
		assertEquals("2026-11-06 16:00:00", Messages.getLastUpdateTime(2));
		// User 5 has no stored messages, so getLastUpdateTime falls back to 2010-01-01 00:00:00.
		assertEquals("2010-01-01 00:00:00", Messages.getLastUpdateTime(5));
		// a message whose status is not Completed or Draft is not stored
		assertNull(Messages.findMessage(300, 2));

		Messages picnic = Messages.findMessage(101, 1);
		assertEquals("School Office", picnic.getSenderName());
		assertEquals(3, picnic.countRecipients());
		// Marking message 101 read for the parent lowers the parent's unread count from 2 to 1,
		// and the overall count from 6 to 5.
		picnic.markAsRead();
		assertEquals(1, Messages.countAllUnreadMessage(parent));

		// users whose type hides the user tab are left out of the badge
		AppUser.createOrUpdateUser(TestData.user("username", "alumni1"), false);
		// The new unread copy belongs to user 6, and the overall count stays at 5, so this copy is
		// not counted.
		Messages.handleMultipleMessages(0, TestData.parseArray("[" + entry(400, "Completed", "{statusID:40006,appUserID:6,read:0,isDeleted:0}") + "]"));
		assertEquals(5, Messages.countAllUnreadMessages());
	}

	@Test
	public void laterListsUpdateAndRemoveStoredCopies() throws Exception {
		Messages.handleMultipleMessages(0, TestData.parseArray("[" + entry(1, "Completed", "{statusID:11,appUserID:1,read:0,isDeleted:0},{statusID:12,appUserID:2,read:0,isDeleted:0}")
				+ "," + entry(2, "Draft", "{statusID:21,appUserID:1,read:0,isDeleted:0}") + "]"));
		assertEquals(2, Messages.countUnreadMessage(1, 1));

		// The second list marks status 11 read, flags status 12 as deleted, and sends message 2 as
		// Deleted with no status rows.
		Messages.handleMultipleMessages(0, TestData.parseArray("[" + entry(1, "Completed", "{statusID:11,appUserID:1,read:1,isDeleted:0},{statusID:12,appUserID:2,read:0,isDeleted:1}")
				+ "," + entry(2, "Deleted", "") + "]"));

		Messages kept = Messages.findByStatus(11);
		// Status 11's copy is now read, and only one recipient remains once status 12 is gone.
		assertTrue(kept.isRead);
		assertEquals(1, kept.countRecipients());
		assertNull(Messages.findMessage(2, 1));
		assertEquals(0, Messages.countUnreadMessage(1));
	}

	@Test
	public void aMalformedEntryStoresNothingOfItsBatch() {
		// The broken entry lacks a title and a body, so its batch fails as a whole: message 1 is
		// not stored for user 1 and no unread messages exist.
		String broken = "{message:{messageID:3,messageTypeID:1,status:'Completed'},messageStatus:[{statusID:31,appUserID:1,read:0,isDeleted:0}]}";
		Messages.handleMultipleMessages(0, TestData.parseArray("[" + entry(1, "Completed", "{statusID:11,appUserID:1,read:0,isDeleted:0}") + "," + broken + "]"));

		assertEquals(0, Messages.checkMessageWithUser(1, 1));
		assertFalse(Messages.getAllUnreadMessages().iterator().hasNext());
	}
}
