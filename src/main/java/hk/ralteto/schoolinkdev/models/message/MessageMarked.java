/*
 * Records in an ActiveAndroid table which messages a user has marked, keyed by message ID, message
 * type and user ID. It offers lookups by user, by type or by message, and a helper that inserts
 * one mark.
 */
package hk.ralteto.schoolinkdev.models.message;

import java.util.List;

import com.activeandroid.Model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.query.Select;
import com.activeandroid.query.From;

@Table(name = "MessageMarked")
public class MessageMarked extends Model {

	@Column(name = "messageID")
	public int messageID;

	@Column(name = "messageTypeID")
	public int messageTypeID;

	@Column(name = "userID")
	public int userID;


	public static List<MessageMarked> getAllListDisplayMessageMarked(int messageTypeID, String commaSeparatedListIDs) {
		// User IDs are spliced into the SQL text rather than bound, so they first pass through
		// toIdList, which keeps only parsable numbers. If none survive, the IN list is empty and
		// SQLite matches no rows.
		return new From(MessageMarked.class, new Select())
				.where("userID IN ("+toIdList(commaSeparatedListIDs)+") AND messageTypeID = ?", messageTypeID).execute();
	}

	private static String toIdList(String commaSeparatedIDs) {
		StringBuilder ids = new StringBuilder();
		if (commaSeparatedIDs == null) {
			return "";
		}
		// For example, " 3, x,5 " gives "3,5": each part is trimmed and parsed, failures are
		// skipped, and commas go only between kept IDs. Null input gives "".
		for (String part : commaSeparatedIDs.split(",")) {
			try {
				long id = Long.parseLong(part.trim());
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(id);
			} catch (NumberFormatException e) {
				// skip entries that are not numeric IDs
			}
		}
		return ids.toString();
	}

	public static List<MessageMarked> getAllMessageMarked(int messageTypeID, int userID) {
		return new From(MessageMarked.class, new Select())
				.where("userID = ? AND messageTypeID = ?", userID, messageTypeID).execute();
	}

	public static List<MessageMarked> getMessageMarked(int messageID, int userID) {
		return new From(MessageMarked.class, new Select())
				.where("messageID = ? AND userID = ?", messageID, userID).execute();
	}


	public static Long saveMarked(int messageID, int messageTypeID, int userID) {
		MessageMarked marked = new MessageMarked();
		marked.messageID = messageID;
		marked.messageTypeID = messageTypeID;
		marked.userID = userID;
		// Each call inserts a new row without checking for an existing mark on the same message
		// and user; save returns the new row's ID.
		return marked.save();

	}
}
