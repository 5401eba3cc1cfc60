package hk.ralteto.schoolinkdev.models.chat;

import request.DownloadRequest;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import table.TableInfo;

import annotation.DbColumn;
import annotation.DbTable;

import model.BaseModel;

import query.DbContext;
import query.QueryBuilder;

@DbTable(name = "LocalChatMessages")
public class LocalChatMessages extends BaseModel implements Serializable {

    public static final int PENDING = 0;
    public static final int SENDING = 1;
    public static final int FAILED = 2;

    @DbColumn(name = "groupID")
    public int groupID;
    @DbColumn(name = "userID")
    public int userID;
    @DbColumn(name = "userName")
    public String userName;
    @DbColumn(name = "content")
    public String content;
    @DbColumn(name = "attachmentName")
    public String attachmentName;
    @DbColumn(name = "attachmentType")
    public String attachmentType;
    @DbColumn(name = "attachmentPath")
    public String attachmentPath;
    @DbColumn(name = "sendTime")
    public String sendTime;
    @DbColumn(name = "status")
    public String status;
    @DbColumn(name = "deliveryStatus")
    public int deliveryStatus;


    public static List<LocalChatMessages> getAllMessages() {
        return new QueryBuilder(LocalChatMessages.class, new DbContext()).list();
    }

    public static List<LocalChatMessages> getGroupMessages(int groupId) {
        QueryBuilder query = new QueryBuilder(LocalChatMessages.class, new DbContext());
        query.where("groupID = ? AND deliveryStatus = 0", groupId);
        query.orderBy = "sendTime DESC";
        return query.list();
    }

    public static void resetAllPending() {
        TableInfo table = new TableInfo(4, LocalChatMessages.class);
        DownloadRequest update = new DownloadRequest(6, false);
        update.table = table;
        update.setClause = "deliveryStatus = 0";
        update.setArgs = new ArrayList<>();
        update.whereArgs = new ArrayList<>();
        update.execute();
    }

    public static LocalChatMessages createMessage(int currentUserID,
                                                  String currentUserName, int groupId, String content, String attachmentPath, String attachmentName, String status) {
        LocalChatMessages obj = new LocalChatMessages();
        obj.groupID = groupId;
        obj.userID = currentUserID;
        obj.userName = currentUserName;
        obj.content = content;
        obj.attachmentPath = attachmentPath;
        obj.attachmentName = attachmentName;
        if (attachmentPath != null && !attachmentPath.isEmpty())
            obj.attachmentType = JsonHelper.getMimeType(attachmentPath);

        obj.sendTime = Calendar.getInstance().getTime().toString();
        obj.status = status;
        obj.deliveryStatus = 0;
        obj.save();
        return obj;
    }
}
