package hk.ralteto.schoolinkdev.models.chat;

import com.activeandroid.query.Update;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.Select;
import com.activeandroid.query.From;

@Table(name = "LocalChatMessages")
public class LocalChatMessages extends Model implements Serializable {

    public static final int PENDING = 0;
    public static final int SENDING = 1;
    public static final int FAILED = 2;

    @Column(name = "groupID")
    public int groupID;
    @Column(name = "userID")
    public int userID;
    @Column(name = "userName")
    public String userName;
    @Column(name = "content")
    public String content;
    @Column(name = "attachmentName")
    public String attachmentName;
    @Column(name = "attachmentType")
    public String attachmentType;
    @Column(name = "attachmentPath")
    public String attachmentPath;
    @Column(name = "sendTime")
    public String sendTime;
    @Column(name = "status")
    public String status;
    @Column(name = "deliveryStatus")
    public int deliveryStatus;


    public static List<LocalChatMessages> getAllMessages() {
        return new From(LocalChatMessages.class, new Select()).execute();
    }

    public static List<LocalChatMessages> getGroupMessages(int groupId) {
        From query = new From(LocalChatMessages.class, new Select());
        query.where("groupID = ? AND deliveryStatus = 0", groupId);
        query.orderBy = "sendTime DESC";
        return query.execute();
    }

    public static void resetAllPending() {
        Update update = new Update(LocalChatMessages.class);
        update.set("deliveryStatus = 0").execute();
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

        // sortable text, so that "sendTime DESC" orders by time
        obj.sendTime = new DateTime(Calendar.getInstance().getTime()).toString("yyyy-MM-dd HH:mm:ss");
        obj.status = status;
        obj.deliveryStatus = PENDING;
        obj.save();
        return obj;
    }
}
