package hk.ralteto.schoolinkdev.models.chat;

import com.activeandroid.query.Update;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.helpers.DateTimeHelper;
import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.models.AppUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.Select;
import com.activeandroid.query.From;

import com.activeandroid.query.Delete;

import com.activeandroid.ActiveAndroid;

@Table(name = "ChatMessages")
public class ChatMessages extends Model implements Serializable {

    @Column(name = "messageID", unique = true)
    public int messageID;
    @Column(name = "groupID")
    public int groupID;
    @Column(name = "userID")
    public int userID;
    @Column(name = "content")
    public String content;
    @Column(name = "attachmentName")
    public String attachmentName;
    @Column(name = "attachmentType")
    public String attachmentType;
    @Column(name = "attachmentPath")
    public String attachmentPath;
    @Column(name = "attachmentThumbPath")
    public String attachmentThumbPath;
    @Column(name = "status")
    public String status;
    @Column(name = "lastUpdateTime")
    public String lastUpdateTime;
    @Column(name = "isDeleted")
    public boolean isDeleted;


    public static List<ChatMessages> getGroupMessagesPaging(int groupId, int offset) {
        From query = new From(ChatMessages.class, new Select());
        query.where("isDeleted = 0 AND groupID = ?", groupId);
        query.orderBy = "lastUpdateTime DESC";
        // page size
        query.limit = String.valueOf(30);
        query.offset = String.valueOf(offset);
        return query.execute();
    }

    public static int countAllUnread() {
        From query = new From(ChatMessages.class, new Select());
        query.where("status <> ?", "read");
        return query.execute().size();
    }

    public static int countUnread(int groupId) {
        From query = new From(ChatMessages.class, new Select());
        query.where("groupID = ? AND status <> ?", groupId, "read");
        return query.execute().size();
    }

    public static String getLastUpdateTime() {
        From query = new From(ChatMessages.class, new Select());
        query.orderBy = "lastUpdateTime DESC";
        ChatMessages obj = query.executeSingle();
        if (obj != null)
            return obj.lastUpdateTime;
        return "2010-01-01 00:00:00";
    }

    public static List<Integer> getUnreadMessageIDs(int groupId) {
        List<Integer> messageIDs = new ArrayList<>();
        From query = new From(ChatMessages.class, new Select());
        query.where("groupID = ? AND status <> ?", groupId, "read");
        List<ChatMessages> msgs = query.execute();
        for (ChatMessages msg : msgs) {
            messageIDs.add(msg.messageID);
        }
        return messageIDs;
    }


    public static ChatMessages getGroupLastMessage(int groupId) {
        From query = new From(ChatMessages.class, new Select());
        query.where("isDeleted = 0 AND groupID = ?", groupId);
        query.orderBy = "lastUpdateTime DESC";
        return query.executeSingle();
    }

    public ChatUsers getUser() {
        From query = new From(ChatUsers.class, new Select());
        query.where("userID = ?", userID);
        return query.executeSingle();
    }

    public static void handleJSONArray(AppUser appUser, JsonArray jsonArray) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject messageJson = jsonArray.get(i).getAsJsonObject();
                ChatMessages.createOrUpdateMessage(appUser, messageJson);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    public static ChatMessages createOrUpdateMessage(AppUser appUser, JsonObject messageJson) {
        int messageId = 0;
        if (messageJson.has("chatMessageID"))
            messageId = messageJson.get("chatMessageID").getAsInt();
        else
            messageId = messageJson.get("messageID").getAsInt();

        From query = new From(ChatMessages.class, new Select());
        query.where("messageID = ?", messageId);
        ChatMessages obj = query.executeSingle();
        if (obj == null) {
            obj = new ChatMessages();
            obj.messageID = messageId;
        }

        obj.groupID = messageJson.get("groupID").getAsInt();
        obj.userID = messageJson.get("userID").getAsInt();
        obj.content = JsonHelper.getStringOrEmpty(messageJson.get("content"));
        obj.attachmentName = JsonHelper.getStringOrEmpty(messageJson.get("attachmentName"));
        obj.attachmentType = JsonHelper.getStringOrEmpty(messageJson.get("attachmentType"));
        obj.attachmentPath = JsonHelper.getStringOrEmpty(messageJson.get("attachmentPath"));
        obj.attachmentThumbPath = JsonHelper.getStringOrEmpty(messageJson.get("attachmentThumbPath"));
        obj.lastUpdateTime = messageJson.get("lastUpdateTime").getAsString();
        obj.isDeleted = JsonHelper.getInt(messageJson.get("isDeleted")) == 1;
        obj.status = messageJson.get("status").getAsString();

        // the server echoes the local ID of messages sent by the current user; drop the local copy
        int localId = JsonHelper.getInt(messageJson.get("localID"));
        if (localId != 0 && obj.userID == appUser.userID) {
            From deleteQuery = new From(LocalChatMessages.class, new Delete());
            deleteQuery.where("id = ?", localId);
            deleteQuery.execute();
        }

        obj.save();
        return obj;
    }

    public String notificationString() {
        if (this.getUser() != null) {
            return this.getUser().getName() + ": " + this.content;
        }
        return this.content;
    }

    public String lastUpdateTimeDisplay() {
        return DateTimeHelper.convertToFormat(lastUpdateTime, "yyyy-MM-dd HH:mm:ss", "dd MMM HH:mm");
    }

    public String getPreviewMessage(Context context) {
        if (this.attachmentName != null && !this.attachmentName.isEmpty()) {
            if (this.attachmentType.startsWith("image")) {
                return context.getString(R.string.chat_preview_image);
            } else {
                return context.getString(R.string.chat_preview_attachment);
            }
        }
        return this.content;

    }

    public static void markAllRead(List<Integer> messageIds) {
        Update update = new Update(ChatMessages.class);
        update.set("status = ?", "read")
                // the IDs are integers, so they are written into the clause directly
                .where("messageID IN (" + TextUtils.join(",", messageIds) + ")")
                .execute();
    }

}
