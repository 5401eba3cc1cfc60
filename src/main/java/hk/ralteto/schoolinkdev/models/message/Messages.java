package hk.ralteto.schoolinkdev.models.message;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.ActiveAndroid;

import hk.ralteto.schoolinkdev.helpers.DateTimeHelper;
import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.AppUserTypes;

import java.io.Serializable;
import java.util.List;

import com.activeandroid.Model;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

/**
 * One row is stored per (messageID, userID) pair; handleSingleMessage looks a row up by that pair
 * before saving. Up to five reply slots and twenty attachments are kept as flat numbered columns,
 * so each added slot needs a column, a sync line and the checks below.
 */
@Table(name = "Messages")
public class Messages extends Model implements Serializable {
    public static final String STATUS_COMPLETED = "Completed";
    public static final String STATUS_DRAFT = "Draft";
    public static final String STATUS_DELETED = "Deleted";
    public final static String REPLY_NUMBER = "number";
    public final static String REPLY_MULTIPLE_CHOICE = "multipleChoice";
    public final static String REPLY_FREE_TEXT = "freeText";
    @Column(name = "userID")
    public int userID;
    @Column(name = "statusID", unique = true)
    public int statusID;
    @Column(name = "messageID")
    public int messageID;
    @Column(name = "messageTypeID")
    public int messageTypeID;
    @Column(name = "title")
    public String title;
    @Column(name = "body")
    public String body;
    @Column(name = "bodyEng")
    public String bodyEng;
    @Column(name = "sentTime")
    public String sentTime;
    @Column(name = "expiryDate")
    public String expiryDate;
    @Column(name = "actualExpiryDate")
    public String actualExpiryDate;
    @Column(name = "originalFileName1")
    public String originalFileName1;
    @Column(name = "originalFileName2")
    public String originalFileName2;
    @Column(name = "originalFileName3")
    public String originalFileName3;
    @Column(name = "originalFileName4")
    public String originalFileName4;
    @Column(name = "originalFileName5")
    public String originalFileName5;
    @Column(name = "originalFileName6")
    public String originalFileName6;
    @Column(name = "originalFileName7")
    public String originalFileName7;
    @Column(name = "originalFileName8")
    public String originalFileName8;
    @Column(name = "originalFileName9")
    public String originalFileName9;
    @Column(name = "originalFileName10")
    public String originalFileName10;
    @Column(name = "originalFileName11")
    public String originalFileName11;
    @Column(name = "originalFileName12")
    public String originalFileName12;
    @Column(name = "originalFileName13")
    public String originalFileName13;
    @Column(name = "originalFileName14")
    public String originalFileName14;
    @Column(name = "originalFileName15")
    public String originalFileName15;
    @Column(name = "originalFileName16")
    public String originalFileName16;
    @Column(name = "originalFileName17")
    public String originalFileName17;
    @Column(name = "originalFileName18")
    public String originalFileName18;
    @Column(name = "originalFileName19")
    public String originalFileName19;
    @Column(name = "originalFileName20")
    public String originalFileName20;
    @Column(name = "filePath1")
    public String filePath1;
    @Column(name = "filePath2")
    public String filePath2;
    @Column(name = "filePath3")
    public String filePath3;
    @Column(name = "filePath4")
    public String filePath4;
    @Column(name = "filePath5")
    public String filePath5;
    @Column(name = "filePath6")
    public String filePath6;
    @Column(name = "filePath7")
    public String filePath7;
    @Column(name = "filePath8")
    public String filePath8;
    @Column(name = "filePath9")
    public String filePath9;
    @Column(name = "filePath10")
    public String filePath10;
    @Column(name = "filePath11")
    public String filePath11;
    @Column(name = "filePath12")
    public String filePath12;
    @Column(name = "filePath13")
    public String filePath13;
    @Column(name = "filePath14")
    public String filePath14;
    @Column(name = "filePath15")
    public String filePath15;
    @Column(name = "filePath16")
    public String filePath16;
    @Column(name = "filePath17")
    public String filePath17;
    @Column(name = "filePath18")
    public String filePath18;
    @Column(name = "filePath19")
    public String filePath19;
    @Column(name = "filePath20")
    public String filePath20;
    @Column(name = "senderNameEng")
    public String senderNameEng;
    @Column(name = "senderNameChi")
    public String senderNameChi;
    @Column(name = "referenceNumber")
    public String referenceNumber;
    @Column(name = "senderNameSChi")
    public String senderNameSChi;
    @Column(name = "isRead")
    public boolean isRead;
    @Column(name = "isImportant")
    public boolean isImportant;
    @Column(name = "isPayment")
    public boolean isPayment;
    @Column(name = "isSimpleReply")
    public boolean isSimpleReply;
    @Column(name = "userReply")
    public String userReply;
    @Column(name = "userReply2")
    public String userReply2;
    @Column(name = "userReply3")
    public String userReply3;
    @Column(name = "userReply4")
    public String userReply4;
    @Column(name = "userReply5")
    public String userReply5;
    @Column(name = "lastUpdateTime")
    public String lastUpdateTime;
    @Column(name = "linkData")
    public String linkData;
    @Column(name = "isFlexibleReply")
    public boolean isFlexibleReply;
    @Column(name = "isHomework")
    public boolean isHomework;
    @Column(name = "hasQuestions")
    public boolean hasQuestions;
    @Column(name = "replyTime")
    public String replyTime;
    @Column(name = "enableViewReplies")
    public boolean enableViewReplies;
    @Column(name = "replyType")
    public String replyType;
    @Column(name = "replyTitle")
    public String replyTitle;
    @Column(name = "replyNumberStart")
    public int replyNumberStart;
    @Column(name = "replyNumberEnd")
    public int replyNumberEnd;
    @Column(name = "replyOption1")
    public String replyOption1;
    @Column(name = "replyOption2")
    public String replyOption2;
    @Column(name = "replyOption3")
    public String replyOption3;
    @Column(name = "replyOption4")
    public String replyOption4;
    @Column(name = "replyOption5")
    public String replyOption5;
    @Column(name = "reply2Type")
    public String reply2Type;
    @Column(name = "reply2Title")
    public String reply2Title;
    @Column(name = "reply2NumberStart")
    public int reply2NumberStart;
    @Column(name = "reply2NumberEnd")
    public int reply2NumberEnd;
    @Column(name = "reply2Option1")
    public String reply2Option1;
    @Column(name = "reply2Option2")
    public String reply2Option2;
    @Column(name = "reply2Option3")
    public String reply2Option3;
    @Column(name = "reply2Option4")
    public String reply2Option4;
    @Column(name = "reply2Option5")
    public String reply2Option5;
    @Column(name = "reply3Type")
    public String reply3Type;
    @Column(name = "reply3Title")
    public String reply3Title;
    @Column(name = "reply3NumberStart")
    public int reply3NumberStart;
    @Column(name = "reply3NumberEnd")
    public int reply3NumberEnd;
    @Column(name = "reply3Option1")
    public String reply3Option1;
    @Column(name = "reply3Option2")
    public String reply3Option2;
    @Column(name = "reply3Option3")
    public String reply3Option3;
    @Column(name = "reply3Option4")
    public String reply3Option4;
    @Column(name = "reply3Option5")
    public String reply3Option5;
    @Column(name = "reply4Type")
    public String reply4Type;
    @Column(name = "reply4Title")
    public String reply4Title;
    @Column(name = "reply4NumberStart")
    public int reply4NumberStart;
    @Column(name = "reply4NumberEnd")
    public int reply4NumberEnd;
    @Column(name = "reply4Option1")
    public String reply4Option1;
    @Column(name = "reply4Option2")
    public String reply4Option2;
    @Column(name = "reply4Option3")
    public String reply4Option3;
    @Column(name = "reply4Option4")
    public String reply4Option4;
    @Column(name = "reply4Option5")
    public String reply4Option5;
    @Column(name = "reply5Type")
    public String reply5Type;
    @Column(name = "reply5Title")
    public String reply5Title;
    @Column(name = "reply5NumberStart")
    public int reply5NumberStart;
    @Column(name = "reply5NumberEnd")
    public int reply5NumberEnd;
    @Column(name = "reply5Option1")
    public String reply5Option1;
    @Column(name = "reply5Option2")
    public String reply5Option2;
    @Column(name = "reply5Option3")
    public String reply5Option3;
    @Column(name = "reply5Option4")
    public String reply5Option4;
    @Column(name = "reply5Option5")
    public String reply5Option5;
    @Column(name = "sentToGroups")
    public String sentToGroups;
    @Column(name = "shareLink")
    public String shareLink;
    @Column(name = "modifyBeforeDeadline")
    public boolean modifyBeforeDeadline;
    @Column(name = "status")
    public String status;

    /**
     * Returns 0 when this user has no stored copy of the message.
     */
    public static int checkMessageWithUser(int userID, int messageID) {
        From query = new From(Messages.class, new Select());
        query.where("userID = ? AND messageID = ?", userID, messageID);
        return query.count();
    }

    public static int countAllUnreadMessage(AppUser appUser) {
        From query = new From(Messages.class, new Select());
        // The allowed message types come from the user's type, and the user id is bound as a
        // parameter.
        query.where("isRead = 0 AND userID = ? AND messageTypeID IN (" + toIdList(appUser.getUserType().messageTypes) + ")", appUser.userID);
        return query.count();
    }

    public static int countAllUnreadMessageForParent(String messageTypeIDArray, String userIDArray) {
        From query = new From(Messages.class, new Select());
        // Both lists are reduced to numeric ids, so the whole clause can go in raw with no bound
        // parameters.
        query.where("isRead = 0 AND userID IN (" + toIdList(userIDArray) + ") AND messageTypeID IN (" + toIdList(messageTypeIDArray) + ")");
        return query.count();
    }

    public static int countAllUnreadMessages() {
        int count = 0;
        // Runs one count query per user and sums the results.
        for (AppUser user : AppUser.getAllUsers()) {
            // Hide user tab should hide the unread message
            if (user.hideUserTab()) {
                continue;
            }
            count += Messages.countAllUnreadMessage(user);
        }

        return count;
    }

    public static int countIndividualUnreadMessage(int messageTypeID, int sAppUserID, boolean isHomework) {
        String countReplyTimeNotNull = "AND replyTime <> ?";
        String countReplyTimeNull = "AND replyTime = ?";
        int result = 0;
        // Homework counts unread messages already replied to (replyTime not empty); other types
        // count unread ones still awaiting a reply. A NULL replyTime matches neither comparison,
        // so such rows are counted in neither branch.
        if (isHomework) {
            From query = new From(Messages.class, new Select());
            query.where("isRead = 0 AND messageTypeID = ? AND userID = ? AND (hasQuestions = 1 OR isSimpleReply = 1) " + countReplyTimeNotNull, messageTypeID, sAppUserID, "");
            result = query.count();
        } else {
            From query = new From(Messages.class, new Select());
            query.where("isRead = 0 AND messageTypeID = ? AND userID = ? AND (hasQuestions = 1 OR isSimpleReply = 1) " + countReplyTimeNull, messageTypeID, sAppUserID, "");
            result = query.count();
        }

        return result;
    }

    /**
     * Counts across all stored users. The overloads below narrow it to one user or a list of
     * users.
     */
    public static int countUnreadMessage(int messageTypeID) {
        From query = new From(Messages.class, new Select());
        query.where("isRead = 0 AND messageTypeID = ?", messageTypeID);
        return query.count();
    }

    /**
     * statusID is a unique column, so at most one row matches.
     */
    public static Messages findByStatus(int statusID) {
        From query = new From(Messages.class, new Select());
        query.where("statusID = ?", statusID);
        return query.executeSingle();
    }

    public static Messages findMessage(int messageID, int userID) {
        From query = new From(Messages.class, new Select());
        query.where("messageID = ? AND userID = ?", messageID, userID);
        return query.executeSingle();
    }

    public static List<Messages> findMessageByUserIDs(int messageID, String userIDs) {
        From query = new From(Messages.class, new Select());
        query.where("messageID = ? AND userID IN (" + toIdList(userIDs) + ")", messageID);
        return query.execute();
    }

    public static List<Messages> getAllUnreadMessages() {
        From query = new From(Messages.class, new Select());
        query.where("isRead = 0");
        // Newest status ids come first.
        query.orderBy = "statusID DESC";
        return query.execute();
    }

    public static From getByUserID(int messageTypeID, int userID) {
        From query = new From(Messages.class, new Select());
        query.where("messageTypeID = ? AND userID = ?", messageTypeID, userID);
        return query;
    }

    public static From getByUserIDs(int messageTypeID, String userIDs) {
        From query = new From(Messages.class, new Select());
        query.where("messageTypeID = ? AND userID IN ( " + toIdList(userIDs) + " )", messageTypeID);
        return query;
    }

    public static From getByUserIDsAndColumns(int messageTypeID, String userIDs, String columns) {
        // The columns string is wrapped as a single array entry.
        String[] selectedColumns = {columns};
        Select select = new Select(selectedColumns);
        From query = new From(Messages.class, select);
        query.where("messageTypeID = ? AND userID IN ( " + toIdList(userIDs) + " )", messageTypeID);
        return query;
    }

    /**
     * Returns the newest lastUpdateTime among this user's rows.
     */
    public static String getLastUpdateTime(int userID) {
        From query = new From(Messages.class, new Select());
        query.where("userID = ?", userID);
        // This sorts the text, so it finds the latest time only while values keep a fixed-width
        // "yyyy-MM-dd HH:mm:ss" form.
        query.orderBy = "lastUpdateTime DESC";
        Messages message = query.executeSingle();

        if (message != null)
            return message.lastUpdateTime;

        // Used when the user has no stored rows, so a later sync starts from this fixed early
        // time.
        return "2010-01-01 00:00:00";
    }

    /**
     * These helpers add a condition to a builder the caller supplies and return that same builder
     * for chaining.
     */
    public static From getMessagesFromMarkedMessage(From qb, String msgIds, String search) {
        if (search != null && search.length() > 0) {
            // The search term is wrapped in % for a substring match and bound once for each of
            // title, body and referenceNumber. Any % or _ the user types also acts as a LIKE
            // wildcard.
            qb.where("messageID IN (" + toIdList(msgIds) + ") AND (title LIKE ? OR body LIKE ? OR referenceNumber LIKE ?)", "%" + search + "%", "%" + search + "%", "%" + search + "%");
        } else {
            qb.where("messageID IN (" + toIdList(msgIds) + ")");
        }
        return qb;
    }

    public static From getMessagesFromMessageType(From qb, String search) {
        if (search != null && search.length() > 0) {
            qb.where("(title LIKE ? OR body LIKE ? OR referenceNumber LIKE ?)", "%" + search + "%", "%" + search + "%", "%" + search + "%");
        }
        return qb;
    }

    public static From getMessagesFromNotRepliedMessage(From qb, String search) {
        if (search != null && search.length() > 0) {
            qb.where("(hasQuestions = 1 OR isSimpleReply = 1) AND replyTime = ? AND (title LIKE ? OR body LIKE ? OR referenceNumber LIKE ?)", "", "%" + search + "%", "%" + search + "%", "%" + search + "%");
        } else {
            // An empty replyTime on a message that takes questions or a simple reply counts as not
            // replied.
            qb.where("(hasQuestions = 1 OR isSimpleReply = 1) AND replyTime = ?", "");
        }
        return qb;
    }

    public static From getMessagesFromRepliedMessage(From qb, String search) {
        if (search != null && search.length() > 0) {
            qb.where("(hasQuestions = 1 OR isSimpleReply = 1) AND replyTime <> ? AND (title LIKE ? OR body LIKE ? OR referenceNumber LIKE ?)", "", "%" + search + "%", "%" + search + "%", "%" + search + "%");
        } else {
            qb.where("(hasQuestions = 1 OR isSimpleReply = 1) AND replyTime <> ?", "");
        }
        return qb;
    }

    public static From getMessagesFromRepliedMessageNotIn(From qb, String search, String notIn) {
        if (search != null && search.length() > 0) {
            // Replied messages whose ids are in notIn are left out. A null notIn becomes NOT IN
            // (NULL), which matches no row.
            qb.where("(hasQuestions = 1 OR isSimpleReply = 1) AND replyTime <> ? AND (title LIKE ? OR body LIKE ? OR referenceNumber LIKE ?) AND messageID NOT IN (" + toIdList(notIn) + ")", "", "%" + search + "%", "%" + search + "%", "%" + search + "%");
        } else {
            qb.where("(hasQuestions = 1 OR isSimpleReply = 1) AND replyTime <> ? AND messageID NOT IN (" + toIdList(notIn) + ")", "");
        }
        return qb;
    }

    public static List getUnreadMessage(int messageTypeID, String userIDs) {
        From query = new From(Messages.class, new Select());
        query.where("isRead = 0 AND messageTypeID = ? AND userID IN (" + toIdList(userIDs) + ")", messageTypeID);
        return query.execute();
    }

    public static From getUnreadMessagesFromMessageTypes(From qb, String search) {
        if (search != null && search.length() > 0) {
            qb.where("isRead = 0 AND (title LIKE ? OR body LIKE ? OR referenceNumber LIKE ?)", "%" + search + "%", "%" + search + "%", "%" + search + "%");
        } else {
            qb.where("isRead = 0");
        }
        return qb;
    }

    /**
     * Applies a batch of server messages inside one transaction. An empty array commits nothing.
     */
    public static void handleMultipleMessages(int messageTypeID, JsonArray messages) {
        // Open database transaction
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < messages.size(); i++) {

                JsonObject messageHash = messages.get(i).getAsJsonObject();

                JsonObject msg = messageHash.getAsJsonObject("message");
                JsonArray messageStatuses = messageHash.getAsJsonArray("messageStatus");

                JsonObject sender = null;
                if (messageHash.has("sender")) {
                    sender = messageHash.get("sender").getAsJsonObject();
                }

                // A "Completed" or "Draft" message is stored for every listed appUser
                if (msg.get("status").getAsString().equals(Messages.STATUS_COMPLETED) || msg.get("status").getAsString().equals(Messages.STATUS_DRAFT)) {
                    Messages.handleSingleMessage(msg, messageStatuses, sender);
                } else {
                    // Any other status removes every stored message with that messageID
                    From query = new From(Messages.class, new Delete());
                    query.where("messageID = ?", msg.get("messageID").getAsInt());
                    query.execute();
                }
            }
            // This is reached only if every entry was handled without throwing. One malformed
            // entry skips it, and the exception is only printed, not rethrown.
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended even after an exception.
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts one row per non-deleted entry in messageStatuses, all sharing the fields of msg. The
     * values read straight through getAsInt or getAsString are required: messageID, messageTypeID,
     * title, body and, per status, isDeleted, statusID, appUserID and read. Gson returns null for
     * an absent key, so a missing one throws out of this method. Fields read through JsonHelper
     * are treated as optional.
     */
    public static void handleSingleMessage(JsonObject msg, JsonArray messageStatuses, JsonObject sender) throws JSONException {
        int messageID = msg.get("messageID").getAsInt();

        // Find messages according to all provided messageStatusIds
        for (int j = 0; j < messageStatuses.size(); j++) {

            JsonObject status = messageStatuses.get(j).getAsJsonObject();

            // Only the row with this messageID and statusID is removed. Rows for other statuses of
            // the same message stay.
            if (status.get("isDeleted").getAsInt() == 1) {
                int existingStatusID = status.get("statusID").getAsInt();
                // Delete the stored message matching this status
                From query = new From(Messages.class, new Delete());
                query.where("messageID = ? AND statusID = ?", messageID, existingStatusID);
                query.execute();

            } else {
                int appUserID = status.get("appUserID").getAsInt();
                boolean isRead = (status.get("read").getAsInt() == 1);
                // These flags depend only on msg, so every status entry of one message gets the
                // same values.
                boolean isImportant = (JsonHelper.getInt(msg.get("important")) == 1);
                boolean isSimpleReply = (JsonHelper.getInt(msg.get("isSimpleReply")) == 1);
                boolean isEnableViewReplies = (JsonHelper.getInt(msg.get("enableViewReplies")) == 1);
                boolean isPayment = (JsonHelper.getInt(msg.get("isPaymentMessage")) == 1);

                // get existing message matching appUserID and messageID, if none then create a new one
                Messages messages = Messages.findMessage(messageID, appUserID);

                if (messages == null) messages = new Messages();

                messages.userID = appUserID;
                messages.messageID = messageID;
                // statusID is declared unique and is reassigned on every sync, so findByStatus
                // sees the latest status id for this user's copy.
                messages.statusID = status.get("statusID").getAsInt();
                messages.messageTypeID = msg.get("messageTypeID").getAsInt();

                messages.title = msg.get("title").getAsString();
                messages.body = msg.get("body").getAsString();
                messages.bodyEng = JsonHelper.getString(msg.get("bodyEng"));

                messages.isRead = isRead;
                messages.sentTime = JsonHelper.getString(msg.get("completionTime"));
                messages.expiryDate = JsonHelper.getString(msg.get("expiryDate"));
                messages.actualExpiryDate = JsonHelper.getString(msg.get("actualExpiryDate"));
                messages.isImportant = isImportant;
                messages.referenceNumber = JsonHelper.getString(msg.get("referenceNumber"));

                messages.isSimpleReply = isSimpleReply;
                messages.enableViewReplies = isEnableViewReplies;
                messages.isPayment = isPayment;
                messages.linkData = JsonHelper.getString(msg.get("linkData"));


                messages.filePath1 = JsonHelper.getString(msg.get("filePath1"));
                messages.filePath2 = JsonHelper.getString(msg.get("filePath2"));
                messages.filePath3 = JsonHelper.getString(msg.get("filePath3"));
                messages.filePath4 = JsonHelper.getString(msg.get("filePath4"));
                messages.filePath5 = JsonHelper.getString(msg.get("filePath5"));
                messages.filePath6 = JsonHelper.getString(msg.get("filePath6"));
                messages.filePath7 = JsonHelper.getString(msg.get("filePath7"));
                messages.filePath8 = JsonHelper.getString(msg.get("filePath8"));
                messages.filePath9 = JsonHelper.getString(msg.get("filePath9"));
                messages.filePath10 = JsonHelper.getString(msg.get("filePath10"));
                messages.filePath11 = JsonHelper.getString(msg.get("filePath11"));
                messages.filePath12 = JsonHelper.getString(msg.get("filePath12"));
                messages.filePath13 = JsonHelper.getString(msg.get("filePath13"));
                messages.filePath14 = JsonHelper.getString(msg.get("filePath14"));
                messages.filePath15 = JsonHelper.getString(msg.get("filePath15"));
                messages.filePath16 = JsonHelper.getString(msg.get("filePath16"));
                messages.filePath17 = JsonHelper.getString(msg.get("filePath17"));
                messages.filePath18 = JsonHelper.getString(msg.get("filePath18"));
                messages.filePath19 = JsonHelper.getString(msg.get("filePath19"));
                messages.filePath20 = JsonHelper.getString(msg.get("filePath20"));

                messages.originalFileName1 = JsonHelper.getString(msg.get("originalFileName1"));
                messages.originalFileName2 = JsonHelper.getString(msg.get("originalFileName2"));
                messages.originalFileName3 = JsonHelper.getString(msg.get("originalFileName3"));
                messages.originalFileName4 = JsonHelper.getString(msg.get("originalFileName4"));
                messages.originalFileName5 = JsonHelper.getString(msg.get("originalFileName5"));
                messages.originalFileName6 = JsonHelper.getString(msg.get("originalFileName6"));
                messages.originalFileName7 = JsonHelper.getString(msg.get("originalFileName7"));
                messages.originalFileName8 = JsonHelper.getString(msg.get("originalFileName8"));
                messages.originalFileName9 = JsonHelper.getString(msg.get("originalFileName9"));
                messages.originalFileName10 = JsonHelper.getString(msg.get("originalFileName10"));
                messages.originalFileName11 = JsonHelper.getString(msg.get("originalFileName11"));
                messages.originalFileName12 = JsonHelper.getString(msg.get("originalFileName12"));
                messages.originalFileName13 = JsonHelper.getString(msg.get("originalFileName13"));
                messages.originalFileName14 = JsonHelper.getString(msg.get("originalFileName14"));
                messages.originalFileName15 = JsonHelper.getString(msg.get("originalFileName15"));
                messages.originalFileName16 = JsonHelper.getString(msg.get("originalFileName16"));
                messages.originalFileName17 = JsonHelper.getString(msg.get("originalFileName17"));
                messages.originalFileName18 = JsonHelper.getString(msg.get("originalFileName18"));
                messages.originalFileName19 = JsonHelper.getString(msg.get("originalFileName19"));
                messages.originalFileName20 = JsonHelper.getString(msg.get("originalFileName20"));

                messages.replyType = JsonHelper.getString(msg.get("replyType"));
                messages.replyTitle = JsonHelper.getString(msg.get("replyTitle"));
                messages.replyNumberStart = JsonHelper.getInt(msg.get("replyNumberStart"));
                messages.replyNumberEnd = JsonHelper.getInt(msg.get("replyNumberEnd"));
                messages.replyOption1 = JsonHelper.getString(msg.get("replyOption1"));
                messages.replyOption2 = JsonHelper.getString(msg.get("replyOption2"));
                messages.replyOption3 = JsonHelper.getString(msg.get("replyOption3"));
                messages.replyOption4 = JsonHelper.getString(msg.get("replyOption4"));
                messages.replyOption5 = JsonHelper.getString(msg.get("replyOption5"));

                messages.reply2Type = JsonHelper.getString(msg.get("reply2Type"));
                messages.reply2Title = JsonHelper.getString(msg.get("reply2Title"));
                messages.reply2NumberStart = JsonHelper.getInt(msg.get("reply2NumberStart"));
                messages.reply2NumberEnd = JsonHelper.getInt(msg.get("reply2NumberEnd"));
                messages.reply2Option1 = JsonHelper.getString(msg.get("reply2Option1"));
                messages.reply2Option2 = JsonHelper.getString(msg.get("reply2Option2"));
                messages.reply2Option3 = JsonHelper.getString(msg.get("reply2Option3"));
                messages.reply2Option4 = JsonHelper.getString(msg.get("reply2Option4"));
                messages.reply2Option5 = JsonHelper.getString(msg.get("reply2Option5"));

                messages.reply3Type = JsonHelper.getString(msg.get("reply3Type"));
                messages.reply3Title = JsonHelper.getString(msg.get("reply3Title"));
                messages.reply3NumberStart = JsonHelper.getInt(msg.get("reply3NumberStart"));
                messages.reply3NumberEnd = JsonHelper.getInt(msg.get("reply3NumberEnd"));
                messages.reply3Option1 = JsonHelper.getString(msg.get("reply3Option1"));
                messages.reply3Option2 = JsonHelper.getString(msg.get("reply3Option2"));
                messages.reply3Option3 = JsonHelper.getString(msg.get("reply3Option3"));
                messages.reply3Option4 = JsonHelper.getString(msg.get("reply3Option4"));
                messages.reply3Option5 = JsonHelper.getString(msg.get("reply3Option5"));

                messages.reply4Type = JsonHelper.getString(msg.get("reply4Type"));
                messages.reply4Title = JsonHelper.getString(msg.get("reply4Title"));
                messages.reply4NumberStart = JsonHelper.getInt(msg.get("reply4NumberStart"));
                messages.reply4NumberEnd = JsonHelper.getInt(msg.get("reply4NumberEnd"));
                messages.reply4Option1 = JsonHelper.getString(msg.get("reply4Option1"));
                messages.reply4Option2 = JsonHelper.getString(msg.get("reply4Option2"));
                messages.reply4Option3 = JsonHelper.getString(msg.get("reply4Option3"));
                messages.reply4Option4 = JsonHelper.getString(msg.get("reply4Option4"));
                messages.reply4Option5 = JsonHelper.getString(msg.get("reply4Option5"));

                messages.reply5Type = JsonHelper.getString(msg.get("reply5Type"));
                messages.reply5Title = JsonHelper.getString(msg.get("reply5Title"));
                messages.reply5NumberStart = JsonHelper.getInt(msg.get("reply5NumberStart"));
                messages.reply5NumberEnd = JsonHelper.getInt(msg.get("reply5NumberEnd"));
                messages.reply5Option1 = JsonHelper.getString(msg.get("reply5Option1"));
                messages.reply5Option2 = JsonHelper.getString(msg.get("reply5Option2"));
                messages.reply5Option3 = JsonHelper.getString(msg.get("reply5Option3"));
                messages.reply5Option4 = JsonHelper.getString(msg.get("reply5Option4"));
                messages.reply5Option5 = JsonHelper.getString(msg.get("reply5Option5"));

                messages.userReply = JsonHelper.getString(status.get("userReply"));
                messages.userReply2 = JsonHelper.getString(status.get("userReply2"));
                messages.userReply3 = JsonHelper.getString(status.get("userReply3"));
                messages.userReply4 = JsonHelper.getString(status.get("userReply4"));
                messages.userReply5 = JsonHelper.getString(status.get("userReply5"));
                messages.lastUpdateTime = JsonHelper.getString(status.get("lastUpdateTime"));

                // Without a sender object, an existing row keeps its previously stored sender
                // names and a new row leaves them unset.
                if (sender != null) {
                    messages.senderNameEng = JsonHelper.getString(sender.get("senderNameEng"));
                    messages.senderNameChi = JsonHelper.getString(sender.get("senderNameChi"));
                    messages.senderNameSChi = JsonHelper.getString(sender.get("senderNameSChi"));
                }

                messages.isFlexibleReply = JsonHelper.getInt(msg.get("isFlexibleReply")) == 1;
                messages.isHomework = JsonHelper.getInt(msg.get("isHomework")) == 1;
                messages.hasQuestions = JsonHelper.getInt(msg.get("hasQuestions")) == 1;
                // replyTime is per status. An empty string marks a message as not yet replied in
                // the replied/not-replied queries and counts.
                messages.replyTime = JsonHelper.getString(status.get("replyTime"));

                messages.sentToGroups = JsonHelper.getString(msg.get("sentToGroups"));
                messages.shareLink = JsonHelper.getString(msg.get("shareLink"));
                messages.modifyBeforeDeadline = JsonHelper.getInt(msg.get("modifyBeforeDeadline")) == 1;
                messages.status = JsonHelper.getString(msg.get("status"));
                // A failed save is only printed. The loop goes on with the next status, and the
                // outer transaction can still be marked successful.
                try {
                    messages.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void removeAllUserMessages(String userIDs) {
        From query = new From(Messages.class, new Delete());
        query.where("userID IN (" + toIdList(userIDs) + ")");
        query.execute();
    }

    /**
     * Deletes this user's rows whose type is in neither the personal nor the school type list.
     */
    public static void removeNonExistingMessages(AppUser appUser, AppUserTypes personalMessageTypes, AppUserTypes schoolMessageTypes) {
        From query = new From(Messages.class, new Delete());
        query.where("userID = ? AND messageTypeID NOT IN (" + toIdList(personalMessageTypes.messageTypes) + ") AND messageTypeID NOT IN (" + toIdList(schoolMessageTypes.messageTypes) + ")", appUser.userID);
        query.execute();
    }

    /**
     * Counts the locally stored copies of this message across users, one per userID.
     */
    public int countRecipients() {
        From query = new From(Messages.class, new Select());
        query.where("messageID = ?", messageID);
        return query.count();
    }

    public DateTime getActualExpired() {
        return DateTimeHelper.getFormattedDateTime(actualExpiryDate);
    }

    public String getAttachment(String file) {
        if (file == null || file.equals("")) {
            return "None";
        }

        return file;
    }

    public String getExpiryDate(String source) {
        // An empty or null source, or the all-zero timestamp, yields an empty string instead of a
        // formatted date.
        if (source == null || source.isEmpty() || source.equals("0000-00-00 00:00:00")) {
            return "";
        } else {
            return DateTimeHelper.formattedDate(source);
        }
    }

    public DateTime getExpiryDateTime() {
        return DateTimeHelper.getFormattedDateTime(expiryDate);
    }

    public String getHTML() {
        String text = "";
        // Falls back to body when no English body is stored.
        if (LocaleHelper.hasText(this.bodyEng)) {
            text = this.bodyEng;
        } else {
            text = this.body;
        }
        // getLocalizedString takes the English choice first, then the traditional and simplified
        // Chinese ones, as getSenderName shows. Here only the English choice can be bodyEng; both
        // Chinese locales get body.
        return UIHelpers.getHTML(LocaleHelper.getLocalizedString(text, this.body, this.body));
    }

    public MessageTypes getMessageType() {
        From query = new From(MessageTypes.class, new Select());
        query.where("messageTypeID = ?", messageTypeID);
        return query.executeSingle();
    }

    public String getSenderName() {
        // Only the English name falls back to "admin". An absent Chinese name is passed through as
        // stored.
        return LocaleHelper.getLocalizedString(LocaleHelper.hasText(senderNameEng) ? senderNameEng : "admin", senderNameChi, senderNameSChi);
    }

    public String getSentTime() {
        if (sentTime.isEmpty()) {
            return "";
        } else {
            return DateTimeHelper.formattedDate(sentTime);
        }
    }

    public String getTitle() {
        // Use regex to split title into pieces
        String[] words = title.split("\\r?\\n");

        // If the title has more than one line, pick the line for the current locale
        if (words.length > 1) {
            // The first line serves English and the second both Chinese locales; any further lines
            // are dropped. For example "Line A\nLine B" gives "Line A" in English and "Line B"
            // otherwise. The regex accepts both \n and \r\n endings.
            return LocaleHelper.getLocalizedString(words[0], words[1], words[1]);
        } else {
            return title;
        }
    }


    /**
     * An empty replyType means the message has no first reply field; the same holds for slots 2 to
     * 5.
     */
    public boolean hasReplyField1() {
        return !replyType.equals("");
    }

    public boolean hasReplyField2() {
        return !reply2Type.equals("");
    }

    public boolean hasReplyField3() {
        return !reply3Type.equals("");
    }

    public boolean hasReplyField4() {
        return !reply4Type.equals("");
    }

    public boolean hasReplyField5() {
        return !reply5Type.equals("");
    }

    public boolean hasReplyFields() {
        // Flexible-reply messages rely on hasQuestions, and their numbered reply types are not
        // consulted.
        if (isFlexibleReply) {
            return hasQuestions;
        } else {
            return !(replyType.equals("") && reply2Type.equals("") && reply3Type.equals("") && reply4Type.equals("") && reply5Type.equals(""));
        }
    }

    public boolean hasSimpleReplied() {
        return this.replyTime != null && !this.replyTime.isEmpty();
    }

    public boolean hasUserReplies() {
        // For flexible replies, a non-empty replyTime is the only sign of an answer. Otherwise any
        // non-empty userReply slot counts.
        if (isFlexibleReply) {
            return this.replyTime != null && !this.replyTime.isEmpty();
        } else {
            return !(userReply.equals("") && userReply2.equals("") && userReply3.equals("") && userReply4.equals("") && userReply5.equals(""));
        }
    }

    public boolean isActualExpired() {
        // With no actual expiry date, the plain expiry date decides.
        if (actualExpiryDate == null || actualExpiryDate.equals("")) return isExpired();

        // A deadline equal to or before the current time counts as passed.
        return (!getActualExpired().isAfterNow());
    }

    public boolean isCompleted() {
        // A row with no status counts as completed. Only an exact "Draft" makes isDraft true.
        return (this.status == null || this.status.equals(Messages.STATUS_COMPLETED));
    }

    public boolean isDraft() {
        return (this.status != null && this.status.equals(Messages.STATUS_DRAFT));
    }

    // check the message can be modify under a deadline
    public boolean isEditable() {
        // The check uses expiryDate, not actualExpiryDate.
        return (this.modifyBeforeDeadline && !isExpired());
    }

    public boolean isExpired() {
        // A message with no expiry date never expires.
        if (expiryDate == null || expiryDate.equals("")) return false;

        return (!getExpiryDateTime().isAfterNow());
    }

    public boolean isLinkDataJsonArray() {
        if (linkData != null) {
            try {
                // The array is parsed only to test the format. A JSON object, plain text or
                // malformed input gives false.
                JSONArray linkDataJsonArr = new JSONArray(linkData);
                return true;
            } catch (JSONException err) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Saves right away, so the unread counts drop on their next query.
     */
    public void markAsRead() {
        this.isRead = true;
        this.save();
    }

    public static int countUnreadMessage(int messageTypeID, int userID) {
        From query = new From(Messages.class, new Select());
        query.where("isRead = 0 AND messageTypeID = ? AND userID = ?", messageTypeID, userID);
        return query.count();
    }

    public static int countUnreadMessage(int messageTypeID, String userIDs) {
        From query = new From(Messages.class, new Select());
        query.where("isRead = 0 AND messageTypeID = ? AND userID IN (" + toIdList(userIDs) + ")", messageTypeID);
        return query.count();
    }

    /**
     * Turns a comma-separated id string into a list that can be pasted into an IN (...) clause.
     * Only tokens made of an optional minus sign and digits survive, after trimming, so nothing
     * else from the caller reaches the SQL text. For example " 3, x, -4,,5" becomes "3,-4,5".
     */
    private static String toIdList(String ids) {
        if (ids == null) {
            // A null list becomes the SQL literal NULL. Both "IN (NULL)" and "NOT IN (NULL)" then
            // match no row, so callers with a null list get zero counts and empty results rather
            // than everything.
            return "NULL";
        }
        StringBuilder list = new StringBuilder();
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.matches("-?\\d+")) {
                // The separator goes in only before the second and later kept ids, so dropped
                // tokens never leave a stray or doubled comma.
                if (list.length() > 0) {
                    list.append(",");
                }
                list.append(id);
            }
        }
        return list.toString();
    }
}
