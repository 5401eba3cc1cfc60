package hk.ralteto.schoolinkdev.models.chat;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.base.BaseDateTime;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.Select;
import com.activeandroid.query.From;

import com.activeandroid.query.Delete;

import com.activeandroid.ActiveAndroid;

@Table(name = "ChatGroups")
public class ChatGroups extends Model implements Serializable {

    @Column(name = "adminUsers")
    public String adminUsers;
    @Column(name = "groupID", unique = true)
    public int groupID;
    @Column(name = "groupName")
    public String groupName;
    @Column(name = "groupType")
    public String groupType;
    @Column(name = "groupImage")
    public String groupImage;
    @Column(name = "status")
    public String status;
    @Column(name = "sortOrder")
    public int sortOrder;
    @Column(name = "lastUpdateTime")
    public String lastUpdateTime;
    @Column(name = "lastMessageTime")
    public String lastMessageTime;
    @Column(name = "isPinTop")
    public boolean isPinTop;
    @Column(name = "unReadCount")
    public int unReadCount;

    public static List<ChatGroups> getAllGroups() {
        From query = new From(ChatGroups.class, new Select());
        query.orderBy = "isPinTop DESC, sortOrder ASC, lastUpdateTime DESC";
        return query.execute();
    }

    public static List<ChatGroups> getAllGroups(String name) {
        From query = new From(ChatGroups.class, new Select());
        query.where("groupName LIKE ?", "%" + name + "%");
        query.orderBy = "isPinTop DESC, sortOrder ASC, lastUpdateTime DESC";
        return query.execute();
    }

    public static ChatGroups getGroup(int groupId) {
        From query = new From(ChatGroups.class, new Select());
        query.where("groupID = ?", groupId);
        return query.executeSingle();
    }

    public static void handleJSONArray(JsonArray jsonArray) {
        List dbRecords = getAllGroups();
        int apiRecordCount = 0;
        List<Integer> dbIds = new ArrayList<>();
        List<Integer> apiIds = new ArrayList<>();
        List<Integer> deleteIds = new ArrayList<>();
        List<Integer> insertIds = new ArrayList<>();


        Iterator i = dbRecords.iterator();
        while (i.hasNext()) {
            ChatGroups record = (ChatGroups) i.next();
            dbIds.add(record.groupID);
            deleteIds.add(record.groupID);
        }
        String idList = "";
        while (apiRecordCount < jsonArray.size()) {
            JsonObject groupJson = jsonArray.get(apiRecordCount).getAsJsonObject();
            int groupId = groupJson.get("groupID").getAsInt();
            apiIds.add(groupId);
            insertIds.add(groupId);
            apiRecordCount++;
        }

        if (jsonArray.size() > 0) {
            deleteIds.removeAll(apiIds);
            insertIds.removeAll(dbIds);
        } else {
            insertIds.clear();
        }

        ActiveAndroid.beginTransaction();
        try {

            // remove local groups that the server no longer returns
            if (deleteIds.size() > 0) {
                idList = TextUtils.join(",", deleteIds);
                From deleteQuery = new From(ChatGroups.class, new Delete());
                deleteQuery.where("groupID IN (" + idList + ")");
                deleteQuery.execute();
            }
            List<Integer> existingIds = new ArrayList<>();
            for (int j = 0; j < jsonArray.size(); j++) {
                JsonObject groupJson = jsonArray.get(j).getAsJsonObject();
                ChatGroups group = createOrUpdateGroup(groupJson);
                existingIds.add(group.groupID);
            }

            //don't forget delete chat messages of deleted groups
            if (existingIds.size() > 0) {
                idList = TextUtils.join(",", existingIds);
                From deleteQuery = new From(ChatMessages.class, new Delete());
                deleteQuery.where("groupID NOT IN (" + idList + ")");
                deleteQuery.execute();
            } else {
                new From(ChatMessages.class, new Delete()).execute();
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
        dbIds.clear();
        apiIds.clear();
        deleteIds.clear();
        insertIds.clear();
    }

    public static ChatGroups createOrUpdateGroup(JsonObject groupJson) {
        From query = new From(ChatGroups.class, new Select());
        query.where("groupID = ?", groupJson.get("groupID").getAsInt());
        ChatGroups obj = query.executeSingle();
        if (obj == null) {
            obj = new ChatGroups();
            obj.unReadCount = 0;
        }
        obj.groupID = groupJson.get("groupID").getAsInt();
        obj.groupName = groupJson.get("groupName").getAsString();
        obj.groupType = groupJson.get("groupType").getAsString();
        obj.groupImage = (groupJson.get("groupImage") instanceof JsonNull) ? "" : groupJson.get("groupImage").getAsString();
        obj.status = groupJson.get("status").getAsString();
        obj.sortOrder = groupJson.get("sortOrder").getAsInt();
        obj.lastUpdateTime = groupJson.get("lastUpdateTime").getAsString();
        obj.lastMessageTime = (groupJson.get("lastMessageTime") instanceof JsonNull) ? "" : groupJson.get("lastMessageTime").getAsString();
        obj.isPinTop = obj.groupType.equals("pinTopGroup") ? true : false;
        obj.adminUsers = groupJson.get("adminUsers").getAsString();
        obj.save();
        return obj;
    }

    public boolean isAdmin(int userID) {
        String testAdminUsers = "," + adminUsers + ",";
        String searchUser = "," + Integer.toString(userID) + ",";
        return testAdminUsers.contains(searchUser);
    }

    public String lastMessageTimeDisplay() {
        Date nowDate = new Date();

        BaseDateTime messageDate = DateTimeHelper.getFormattedDateTime(lastUpdateTime);
        return DateUtils.getRelativeTimeSpanString(new Date(messageDate.getMillis()).getTime(), nowDate.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
