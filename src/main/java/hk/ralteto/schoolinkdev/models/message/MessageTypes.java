/*
 * Caches message categories in an ActiveAndroid table, each with localised names and feature
 * flags. handleJsonArray syncs the table with a received JSON list inside one transaction: it
 * deletes stored types that are absent, inserts or updates received ones, and removes messages
 * whose type was not received. The queries return enabled types ordered by sortOrder, then ID.
 * They filter by a comma-separated ID list, either from AppUserTypes or from the caller, which
 * toIdList reduces to numeric IDs.
 */
package hk.ralteto.schoolinkdev.models.message;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.models.AppUserTypes;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.query.Select;
import com.activeandroid.query.From;

import com.activeandroid.query.Delete;

@Table(name = "MessageTypes")
public class MessageTypes extends com.activeandroid.Model {

	/**
	 * Unique, so each type ID has at most one row; the lookup in handleJsonArray relies on this
	 * when it calls executeSingle.
	 */
	@Column(name = "messageTypeID", unique = true)
	public int messageTypeID;

	@Column(name = "nameEng")
	public String nameEng;

	@Column(name = "nameChi")
	public String nameChi;

	@Column(name = "nameSChi")
	public String nameSChi;

	@Column(name = "categoryIcon")
	public String categoryIcon;

	@Column(name = "attachmentField")
	public boolean attachmentField;

	@Column(name = "linkField")
	public boolean linkField;

	@Column(name = "replyField")
	public boolean replyField;

	@Column(name = "sortOrder")
	public int sortOrder;

	@Column(name = "enabled")
	public boolean enabled;

	@Column(name = "showSenderName")
	public boolean showSenderName;

	@Column(name = "showGroups")
	public boolean showGroups;

	@Column(name = "enablePasswordValidation")
	public boolean enablePasswordValidation;

	@Column(name = "simpleReplyNameEng")
	public String simpleReplyNameEng;

	@Column(name = "simpleReplyNameChi")
	public String simpleReplyNameChi;

	@Column(name = "simpleReplyNameSChi")
	public String simpleReplyNameSChi;

	@Column(name = "userCanViewChildUserMessages")
	public boolean userCanViewChildUserMessages;

	@Column(name = "allowMarkAllRead")
	public boolean allowMarkAllRead;

	@Column(name = "enableGeneralReplyList")
	public boolean enableGeneralReplyList;

	public static List<MessageTypes> getAllMessageTypes() {
		From query = new From(MessageTypes.class, new Select());
		// Only enabled rows are returned. handleJsonArray uses this list as its baseline, so a
		// disabled stored type is never put on its delete list.
		query.where("enabled = 1");
		// Types with equal sortOrder are ordered by ID, giving a fixed order.
		query.orderBy = "sortOrder ASC, messageTypeID ASC";
		return query.execute();
	}

	public static MessageTypes findMessageType(int messageTypeID) {
		// Returns null when no row has this ID.
		return new From(MessageTypes.class, new Select()).where("messageTypeID = ?", messageTypeID).executeSingle();
	}

	public static List<MessageTypes> getAllMessageTypesByUserType(AppUserTypes appUserTypes) {
		From query = new From(MessageTypes.class, new Select());
		query.where("enabled = 1 AND messageTypeID IN ("+toIdList(appUserTypes.messageTypes)+")");
		query.orderBy = "sortOrder ASC, messageTypeID ASC";
		return query.execute();
	}

	public static List<MessageTypes> getAllMessageTypesByRelatedUserType(AppUserTypes appUserTypes, AppUserTypes relatedAppUserType) {

		From query = new From(MessageTypes.class, new Select());
		// Both branches apply the same enabled and userCanViewChildUserMessages checks, so a type
		// matches if its ID is in either user type's list.
		query.where("(enabled = 1 AND userCanViewChildUserMessages = 1 AND messageTypeID IN ("+toIdList(appUserTypes.messageTypes)+"))"
						+" OR (enabled = 1 AND userCanViewChildUserMessages = 1 AND messageTypeID IN ("+toIdList(relatedAppUserType.messageTypes)+"))");
		query.orderBy = "sortOrder ASC, messageTypeID ASC";
		return query.execute();
	}

	/**
	 * listID goes through toIdList, so "1,2,abc" queries only types 1 and 2.
	 */
	public static List<MessageTypes> getAllMessageTypesByAllUserType(String listID){
		From query = new From(MessageTypes.class, new Select());
		query.where("enabled = 1 AND messageTypeID IN (" + toIdList(listID) + ")");
		query.orderBy = "sortOrder ASC, messageTypeID ASC";
		return query.execute();
	}

	/**
	 * Trims each comma-separated part, keeps those that parse as a long, and joins them with
	 * commas. Null input returns an empty string, which leaves the IN list empty.
	 */
	private static String toIdList(String commaSeparatedIDs) {
		StringBuilder ids = new StringBuilder();
		if (commaSeparatedIDs == null) {
			return "";
		}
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

	public String getName() {
		return LocaleHelper.getLocalizedString(this.nameEng, this.nameChi, this.nameSChi);
	}

	public String getSimpleReplyName() {
		return LocaleHelper.getLocalizedString(this.simpleReplyNameEng, this.simpleReplyNameChi, this.simpleReplyNameSChi);
	}

	public static void handleJsonArray(JsonArray messageTypesData) {

		// The stored enabled types form the old set that the received list is compared against.
		List<MessageTypes> oldMessageTypes = getAllMessageTypes();
		ArrayList<Integer> oldMessageIDs = new ArrayList<>();
		ArrayList<Integer> newMessageIDs = new ArrayList<>();
		ArrayList<Integer> messageIDsToDelete = new ArrayList<>();
		ArrayList<Integer> messageIDsToUpdate = new ArrayList<>();
		for (MessageTypes oldMessage : oldMessageTypes) {
			oldMessageIDs.add(oldMessage.messageTypeID);
			messageIDsToDelete.add(oldMessage.messageTypeID);
		}

		// collect the received type IDs
		for (int i = 0; i < messageTypesData.size(); i++) {
			int receivedID = messageTypesData.get(i).getAsJsonObject().get("messageTypeID").getAsInt();
			newMessageIDs.add(receivedID);
			messageIDsToUpdate.add(receivedID);
		}

		// Suppose the stored types are 1, 2 and 3 and the received types are 2, 3 and 4;
		// messageIDsToDelete becomes [1]. If the received list is empty, nothing is removed from
		// messageIDsToDelete, so every stored enabled type is deleted.
		if (messageTypesData.size() > 0) {
			messageIDsToDelete.removeAll(newMessageIDs);
			messageIDsToUpdate.removeAll(oldMessageIDs);
		} else {
			messageIDsToUpdate.clear();
		}

		// Deletes, upserts and message cleanup share one transaction. If any step throws, the
		// exception is printed, and endTransaction rolls everything back because
		// setTransactionSuccessful was never reached.
		ActiveAndroid.beginTransaction();
		try {
			// delete message types that no longer exist
			if (messageIDsToDelete.size() > 0) {
				for (int i = 0; i < messageIDsToDelete.size(); ++i) {
					int typeIDToDelete = messageIDsToDelete.get(i);
					new From(MessageTypes.class, new Delete()).where("messageTypeID = ?", typeIDToDelete).execute();
				}
			}

			ArrayList<Integer> updatedMessageIDs = new ArrayList<>();

			for (int i = 0; i < messageTypesData.size(); i++) {
				JsonObject typeJson = messageTypesData.get(i).getAsJsonObject();

				// Looking the type up by ID lets an existing row be updated in place; when none
				// exists, save inserts a new row.
				MessageTypes mt = new From(MessageTypes.class, new Select()).where("messageTypeID = ?", typeJson.get("messageTypeID").getAsInt()).executeSingle();

				if (mt == null) {
					mt = new MessageTypes();
				}

				mt.messageTypeID = typeJson.get("messageTypeID").getAsInt();
				// These keys are read directly and must be present, since a missing key throws and
				// aborts the whole sync. The last three flags go through JsonHelper instead.
				mt.nameEng = typeJson.get("nameEng").getAsString();
				mt.nameChi = typeJson.get("nameChi").getAsString();
				mt.nameSChi = typeJson.get("nameSChi").getAsString();
				mt.categoryIcon = typeJson.get("categoryIcon").getAsString();
				// Integer flags map to booleans, and only 1 counts as true.
				mt.attachmentField = typeJson.get("attachmentField").getAsInt() == 1;
				mt.linkField = typeJson.get("linkField").getAsInt() == 1;
				mt.replyField = typeJson.get("replyField").getAsInt() == 1;
				mt.sortOrder = typeJson.get("sortOrder").getAsInt();
				mt.enabled = typeJson.get("enabled").getAsInt() == 1;
				mt.showSenderName = typeJson.get("showSenderName").getAsInt() == 1;
				mt.showGroups = typeJson.get("showGroups").getAsInt() == 1;
				mt.enablePasswordValidation = typeJson.get("enablePasswordValidation").getAsInt() == 1;
				mt.simpleReplyNameEng = typeJson.get("simpleReplyNameEng").getAsString();
				mt.simpleReplyNameChi = typeJson.get("simpleReplyNameChi").getAsString();
				mt.simpleReplyNameSChi = typeJson.get("simpleReplyNameSChi").getAsString();
				mt.userCanViewChildUserMessages = JsonHelper.getInt(typeJson.get("userCanViewChildUserMessages")) == 1;
				mt.allowMarkAllRead = JsonHelper.getInt(typeJson.get("allowMarkAllRead")) == 1;
				mt.enableGeneralReplyList = JsonHelper.getInt(typeJson.get("enableGeneralReplyList")) == 1;
				mt.save();
				updatedMessageIDs.add(mt.messageTypeID);
			}

			if (updatedMessageIDs.size() > 0) {
				String ids = TextUtils.join(",", updatedMessageIDs);

				// Deletes every stored message whose type was not received; for example, receiving
				// types 2 and 4 removes messages of types 1 and 3. The IDs are ints read from
				// JSON, so joining them into the SQL yields only numbers.
				new From(Messages.class, new Delete()).where("messageTypeID NOT IN (" + ids + ")").execute();
			} else {
				// An empty received list leaves no valid type, so all messages are cleared.
				new From(Messages.class, new Delete()).execute();
			}

			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}

		oldMessageIDs.clear();
		newMessageIDs.clear();
		messageIDsToDelete.clear();
		messageIDsToUpdate.clear();
	}
}
