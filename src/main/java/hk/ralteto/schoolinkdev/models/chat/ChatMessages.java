package hk.ralteto.schoolinkdev.models.chat;

import request.DownloadRequest;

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

import table.TableInfo;

import annotation.DbColumn;
import annotation.DbTable;

import model.BaseModel;

import query.DbContext;
import query.QueryBuilder;

import task.DialogTask;

import database.DatabaseTransaction;

@DbTable(name = "ChatMessages")
public class ChatMessages extends BaseModel implements Serializable {

    @DbColumn(name = "messageID", unique = true)
    public int messageID;
    @DbColumn(name = "groupID")
    public int groupID;
    @DbColumn(name = "userID")
    public int userID;
    @DbColumn(name = "content")
    public String content;
    @DbColumn(name = "attachmentName")
    public String attachmentName;
    @DbColumn(name = "attachmentType")
    public String attachmentType;
    @DbColumn(name = "attachmentPath")
    public String attachmentPath;
    @DbColumn(name = "attachmentThumbPath")
    public String attachmentThumbPath;
    @DbColumn(name = "status")
    public String status;
    @DbColumn(name = "lastUpdateTime")
    public String lastUpdateTime;
    @DbColumn(name = "isDeleted")
    public boolean isDeleted;


    public static List<ChatMessages> getGroupMessagesPaging(int groupId, int offset) {
        QueryBuilder query = new QueryBuilder(ChatMessages.class, new DbContext());
        query.where("isDeleted = 0 AND groupID = ?", groupId);
        query.orderBy = "lastUpdateTime DESC";
        // page size
        query.limit = String.valueOf(30);
        query.offset = String.valueOf(offset);
        return query.list();
    }

    public static int countAllUnread() {
        QueryBuilder query = new QueryBuilder(ChatMessages.class, new DbContext());
        query.where("status <> ?", "read");
        return query.list().size();
    }

    public static int countUnread(int groupId) {
        QueryBuilder query = new QueryBuilder(ChatMessages.class, new DbContext());
        query.where("groupID = ? AND status <> ?", groupId, "read");
        return query.list().size();
    }

    public static String getLastUpdateTime() {
        QueryBuilder query = new QueryBuilder(ChatMessages.class, new DbContext());
        query.orderBy = "lastUpdateTime DESC";
        ChatMessages obj = (ChatMessages) query.first();
        if (obj != null)
            return obj.lastUpdateTime;
        return "2010-01-01 00:00:00";
    }

    public static List<Integer> getUnreadMessageIDs(int groupId) {
        List<Integer> messageIDs = new ArrayList<>();
        QueryBuilder query = new QueryBuilder(ChatMessages.class, new DbContext());
        query.where("groupID = ? AND status <> ?", groupId, "read");
        List<ChatMessages> msgs = query.list();
        for (ChatMessages msg : msgs) {
            messageIDs.add(msg.messageID);
        }
        return messageIDs;
    }


    public static ChatMessages getGroupLastMessage(int groupId) {
        QueryBuilder query = new QueryBuilder(ChatMessages.class, new DbContext());
        query.where("isDeleted = 0 AND groupID = ?", groupId);
        query.orderBy = "lastUpdateTime DESC";
        return (ChatMessages) query.first();
    }

    public ChatUsers getUser() {
        QueryBuilder query = new QueryBuilder(ChatUsers.class, new DbContext());
        query.where("userID = ?", userID);
        return (ChatUsers) query.first();
    }

    public static void handleJSONArray(AppUser appUser, JsonArray jsonArray) {
        DatabaseTransaction.beginTransaction();
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject s = jsonArray.get(i).getAsJsonObject();
                ChatMessages.createOrUpdateMessage(appUser, s);
            }
            DatabaseTransaction.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseTransaction.endTransaction();
        }

    }

    public static ChatMessages createOrUpdateMessage(AppUser appUser, JsonObject s) {
        int messageId = 0;
        if (s.has("chatMessageID"))
            messageId = s.get("chatMessageID").getAsInt();
        else
            messageId = s.get("messageID").getAsInt();

        QueryBuilder query = new QueryBuilder(ChatMessages.class, new DbContext());
        query.where("messageID = ?", messageId);
        ChatMessages obj = (ChatMessages) query.first();
        if (obj == null) {
            obj = new ChatMessages();
            obj.messageID = messageId;
        }

        obj.groupID = s.get("groupID").getAsInt();
        obj.userID = s.get("userID").getAsInt();
        obj.content = JsonHelper.getStringOrEmpty(s.get("content"));
        obj.attachmentName = JsonHelper.getStringOrEmpty(s.get("attachmentName"));
        obj.attachmentType = JsonHelper.getStringOrEmpty(s.get("attachmentType"));
        obj.attachmentPath = JsonHelper.getStringOrEmpty(s.get("attachmentPath"));
        obj.attachmentThumbPath = JsonHelper.getStringOrEmpty(s.get("attachmentThumbPath"));
        obj.lastUpdateTime = s.get("lastUpdateTime").getAsString();
        obj.isDeleted = JsonHelper.getIntOrZero(s.get("isDeleted")) == 1;
        obj.status = s.get("status").getAsString();

        // the server echoes the local ID of messages sent by the current user; drop the local copy
        int localId = JsonHelper.getIntOrZero(s.get("localID"));
        if (localId != 0 && obj.userID == appUser.userID) {
            QueryBuilder deleteQuery = new QueryBuilder(LocalChatMessages.class, new DialogTask(24));
            deleteQuery.where("id = ?", localId);
            deleteQuery.list();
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
        TableInfo table = new TableInfo(4, ChatMessages.class);
        Object[] setArgs = {"read"};
        DownloadRequest update = new DownloadRequest(6, false);
        update.table = table;
        update.setClause = "status = ?";
        ArrayList setArgList = new ArrayList<>();
        update.setArgs = setArgList;
        ArrayList whereArgList = new ArrayList<>();
        update.whereArgs = whereArgList;
        setArgList.addAll(Arrays.asList(setArgs));
        // the IDs are integers, so they are written into the clause directly
        update.whereClause = "messageID IN (" + TextUtils.join(",", messageIds) + ")";
        whereArgList.clear();
        update.execute();
    }

}
