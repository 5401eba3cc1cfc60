package hk.ralteto.schoolinkdev.models.chat;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.Select;
import com.activeandroid.query.From;

import com.activeandroid.query.Delete;

import com.activeandroid.ActiveAndroid;

@Table(name = "ChatUsers")
public class ChatUsers extends Model implements Serializable {
    @Column(name = "userID", unique = true)
    public int userID;
    @Column(name = "nameEng")
    public String nameEng;
    @Column(name = "nameChi")
    public String nameChi;
    @Column(name = "nameSChi")
    public String nameSChi;
    @Column(name = "userPic")
    public String userPic;
    @Column(name = "isAdmin")
    public boolean isAdmin;

    public static List<ChatUsers> getAllUsers() {
        if (LocaleHelper.isChinese()) {
            From query = new From(ChatUsers.class, new Select());
            query.orderBy = "nameChi ASC";
            return query.execute();
        } else {
            From query = new From(ChatUsers.class, new Select());
            query.orderBy = "nameEng ASC";
            return query.execute();
        }
    }


    public static ChatUsers findUser(int userId) {
        From query = new From(ChatUsers.class, new Select());
        query.where("userID = ?", userId);
        return query.executeSingle();
    }

    public static void handleJSONArray(JsonArray jsonArray) {
        List dbRecords = getAllUsers();
        int apiRecordCount = 0;
        List<Integer> dbIds = new ArrayList<>();
        List<Integer> apiIds = new ArrayList<>();
        List<Integer> deleteIds = new ArrayList<>();
        List<Integer> insertIds = new ArrayList<>();


        Iterator i = dbRecords.iterator();
        while (i.hasNext()) {
            ChatUsers record = (ChatUsers) i.next();
            dbIds.add(record.userID);
            deleteIds.add(record.userID);
        }

        while (apiRecordCount < jsonArray.size()) {
            JsonObject userJson = jsonArray.get(apiRecordCount).getAsJsonObject();
            int userId = userJson.get("userID").getAsInt();
            apiIds.add(userId);
            insertIds.add(userId);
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
            // remove local users that the server no longer returns
            if (deleteIds.size() > 0) {
                String idList = TextUtils.join(",", deleteIds);
                From deleteQuery = new From(ChatUsers.class, new Delete());
                deleteQuery.where("userID IN (" + idList + ")");
                deleteQuery.execute();
            }

            for (int j = 0; j < jsonArray.size(); j++) {
                JsonObject userJson = jsonArray.get(j).getAsJsonObject();
                createOrUpdateUser(userJson);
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

    public static ChatUsers createOrUpdateUser(JsonObject userJson) {
        From query = new From(ChatUsers.class, new Select());
        query.where("userID = ?", userJson.get("userID").getAsInt());
        ChatUsers obj = query.executeSingle();
        if (obj == null) {
            obj = new ChatUsers();
        }
        obj.userID = userJson.get("userID").getAsInt();
        obj.nameEng = userJson.get("nameEng").getAsString();
        obj.nameChi = (userJson.get("nameChi") instanceof JsonNull) ? "" : userJson.get("nameChi").getAsString();
        obj.nameSChi = (userJson.get("nameSChi") instanceof JsonNull) ? "" : userJson.get("nameSChi").getAsString();
        obj.userPic = (userJson.get("userPic") instanceof JsonNull) ? "" : userJson.get("userPic").getAsString();
        obj.isAdmin = userJson.get("isAdmin").getAsInt() == 1 ? true : false;
        obj.save();
        return obj;
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(nameEng, nameChi, nameSChi);
    }
}
