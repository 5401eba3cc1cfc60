/*
 * Tests the chat models: groups, chat users and messages stored from JSON, unread counts and
 * marking read, and paging of a group's messages. It also checks that a later group list removes
 * left-out groups along with their messages. Messages are handled together with the signed-in
 * user, and a pending local message is linked to its server copy through localID.
 */
package hk.ralteto.schoolinkdev.models.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.TestData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Builds a group entry with admins "4,12", a null image and a null lastMessageTime; the type
	 * argument decides whether the group is pinned.
	 */
	private static String group(int id, String name, String type, int sortOrder) {
		return "{groupID:" + id + ",groupName:'" + name + "',groupType:'" + type + "',groupImage:null,status:'active',sortOrder:" + sortOrder
				+ ",lastUpdateTime:'2026-11-01 08:00:00',lastMessageTime:null,adminUsers:'4,12'}";
	}

	/**
	 * Builds a chat message whose content is "m" plus its ID, so the checks can name messages by
	 * content.
	 */
	private static String message(int id, int groupID, int userID, String status, String time) {
		return "{chatMessageID:" + id + ",groupID:" + groupID + ",userID:" + userID + ",content:'m" + id + "',status:'" + status
				+ "',lastUpdateTime:'" + time + "'}";
	}

	@Test
	public void groupsUsersAndMessagesAreStoredAndCounted() throws Exception {
		AppUser parent = TestData.signIn("parent1");
		ChatGroups.handleJSONArray(TestData.parseArray("[" + group(1, "Class 1A", "group", 1) + "," + group(2, "Staff", "pinTopGroup", 2) + "]"));
		ChatUsers.handleJSONArray(TestData.parseArray("[{userID:4,nameEng:'Peter Wong',nameChi:'黃老師',nameSChi:null,userPic:null,isAdmin:1}]"));
		LocalChatMessages pending = LocalChatMessages.createMessage(1, "Mary Chan", 1, "m3", null, null, "sending");
		// Message 3 is sent by user 1, the signed-in parent, and carries the saved local message's
		// ID as localID, which the string replace adds before the entry's closing brace.
		ChatMessages.handleJSONArray(parent, TestData.parseArray("[" + message(1, 1, 4, "sent", "2026-11-01 09:00:00") + ","
				+ message(2, 1, 4, "read", "2026-11-01 10:00:00") + "," + message(3, 1, 1, "read", "2026-11-01 11:00:00").replace("}", ",localID:" + pending.save() + "}")
				+ "," + message(4, 2, 4, "sent", "2026-11-01 12:00:00") + "]"));

		// pinned groups first, then by sort order
		assertEquals(2, ChatGroups.getAllGroups().get(0).groupID);
		assertEquals("Class 1A", ChatGroups.getAllGroups("1A").get(0).groupName);
		// isAdmin checks against the group's adminUsers "4,12", so user 4 is an admin and user 2
		// is not.
		assertTrue(ChatGroups.getGroup(1).isAdmin(4));
		assertFalse(ChatGroups.getGroup(1).isAdmin(2));
		// A JSON null groupImage is stored as "".
		assertEquals("", ChatGroups.getGroup(1).groupImage);

		// Only messages 1 and 4 have status "sent", one in each group, giving 2 unread in all and
		// message 1 alone for group 1.
		assertEquals(2, ChatMessages.countAllUnread());
		assertEquals(Arrays.asList(1), ChatMessages.getUnreadMessageIDs(1));
		// Group 1's messages come newest first, so index 2 of its three is message 1, whose
		// notification string puts sender Peter Wong's name before the content.
		assertEquals("Peter Wong: m1", ChatMessages.getGroupMessagesPaging(1, 0).get(2).notificationString());
		// The latest lastUpdateTime over all stored messages is message 4's.
		assertEquals("2026-11-01 12:00:00", ChatMessages.getLastUpdateTime());
		// the server's copy of a message sent here replaces the local one
		assertTrue(LocalChatMessages.getAllMessages().isEmpty());

		ChatMessages.markAllRead(ChatMessages.getUnreadMessageIDs(1));
		assertEquals(0, ChatMessages.countUnread(1));
		// Marking group 1 read leaves group 2's one unread message.
		assertEquals(1, ChatMessages.countUnread(2));
	}

	@Test
	public void groupsLeftOutOfALaterListGoWithTheirMessages() throws Exception {
		AppUser parent = TestData.signIn("parent1");
		ChatGroups.handleJSONArray(TestData.parseArray("[" + group(1, "Class 1A", "group", 1) + "," + group(2, "Staff", "group", 2) + "]"));
		ChatMessages.handleJSONArray(parent, TestData.parseArray("[" + message(1, 1, 4, "sent", "2026-11-01 09:00:00") + ","
				+ message(2, 2, 4, "sent", "2026-11-01 10:00:00") + "]"));

		// Group 1 is left out of this list, so it and its message are removed, while group 2 is
		// renamed in place.
		ChatGroups.handleJSONArray(TestData.parseArray("[" + group(2, "Staff room", "group", 2) + "]"));

		assertNull(ChatGroups.getGroup(1));
		assertEquals("Staff room", ChatGroups.getAllGroups().get(0).groupName);
		assertNull(ChatMessages.getGroupLastMessage(1));
		// Only message 2, in group 2, remains unread.
		assertEquals(1, ChatMessages.countAllUnread());
	}

	@Test
	public void groupMessagesComeInPagesOfThirty() throws Exception {
		AppUser parent = TestData.signIn("parent1");
		JsonArray messages = new JsonArray();
		// Adds messages 10 to 44, 35 in all, to group 1, with times ending :10 to :44 so that
		// higher IDs are newer.
		for (int i = 10; i < 45; i++) {
			messages.add(TestData.parse(message(i, 1, 4, "read", "2026-11-01 09:00:" + i)));
		}
		ChatMessages.handleJSONArray(parent, messages);

		// A page holds 30 messages, newest first, so offset 0 starts at m44 and offset 30 returns
		// the last five, starting at m14.
		assertEquals(30, ChatMessages.getGroupMessagesPaging(1, 0).size());
		assertEquals("m44", ChatMessages.getGroupMessagesPaging(1, 0).get(0).content);
		assertEquals(5, ChatMessages.getGroupMessagesPaging(1, 30).size());
		assertEquals("m14", ChatMessages.getGroupMessagesPaging(1, 30).get(0).content);
	}
}
