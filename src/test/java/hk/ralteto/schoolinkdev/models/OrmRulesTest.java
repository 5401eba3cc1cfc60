/*
 * Checks two ORM behaviours. Chained where clauses combine with AND and each keeps its own bound
 * arguments. Boolean fields come back as the strings "1" and "0" when the table is read through
 * the content provider.
 */
package hk.ralteto.schoolinkdev.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.net.Uri;

import hk.ralteto.schoolinkdev.content.DatabaseContentProvider;
import hk.ralteto.schoolinkdev.models.message.Messages;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the ORM that the models' queries rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrmRulesTest {
	/**
	 * Builds one message entry with a single status for one user. The statusID is messageID * 10 +
	 * userID, so entry(1, 2, ...) gives status 12 and entry(1, 3, ...) gives 13.
	 */
	private static String entry(int messageID, int userID, String title, String replyTime) {
		return "{message:{messageID:" + messageID + ",messageTypeID:1,status:'Completed',title:'" + title + "',body:'B',isSimpleReply:1},"
				+ "messageStatus:[{statusID:" + (messageID * 10 + userID) + ",appUserID:" + userID + ",read:0,isDeleted:0,replyTime:'" + replyTime + "'}]}";
	}

	@Test
	public void eachWhereIsAddedWithAndKeepingItsArguments() throws Exception {
		AppUserTypes.handleJSONArray(RuntimeEnvironment.getApplication(), TestData.array("userTypes"));
		// findByAllPermissions needs every listed permission. "view-message" matches type 1,
		// adding "apply-leave" narrows it to type 2, and adding "teach" matches no type.
		assertEquals(1, AppUserTypes.findByAllPermissions("view-message").typeID);
		assertEquals(2, AppUserTypes.findByAllPermissions("view-message,apply-leave").typeID);
		assertNull(AppUserTypes.findByAllPermissions("view-message,teach"));

		Messages.handleMultipleMessages(0, TestData.parseArray("[" + entry(1, 2, "Picnic", "") + "," + entry(1, 3, "Picnic", "") + ","
				+ entry(2, 2, "Picnic photos", "2026-11-01 10:00:00") + "," + entry(3, 2, "Concert", "") + "]"));
		// For user 2 and title "Picnic", only status 12 qualifies: message 2 has a reply time,
		// message 3 has another title, and status 13 belongs to user 3. Getting 12 shows the
		// arguments of both where clauses stayed bound in their own places.
		List<Messages> notReplied = Messages.getMessagesFromNotRepliedMessage(Messages.getByUserID(1, 2), "Picnic").execute();
		assertEquals(1, notReplied.size());
		assertEquals(12, notReplied.get(0).statusID);
		// With a null title, the replied query for user 2 returns only message 2, the one with a
		// replyTime.
		List<Messages> replied = Messages.getMessagesFromRepliedMessage(Messages.getByUserID(1, 2), null).execute();
		assertEquals(2, replied.get(0).messageID);
		assertEquals(1, replied.size());
	}

	@Test
	public void booleansAreStoredAsOneAndZero() throws Exception {
		TestData.signIn("parent1");
		// Registers the provider under the authority used in the URI below, so the AppUsers table
		// can be read raw.
		Robolectric.setupContentProvider(DatabaseContentProvider.class, "hk.ralteto.schoolinkdev");

		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://hk.ralteto.schoolinkdev/AppUsers"), new String[] {"isDefault", "isGuest"}, null, null, "userID")) {
			cursor.moveToFirst();
			assertEquals("1", cursor.getString(0));
			assertEquals("0", cursor.getString(1));
			cursor.moveToNext();
			assertEquals("0", cursor.getString(0));
		}
		assertEquals(1, AppUser.getDefaultUser().userID);
		assertEquals(2, AppUser.getRelatedUsers().size());
	}
}
