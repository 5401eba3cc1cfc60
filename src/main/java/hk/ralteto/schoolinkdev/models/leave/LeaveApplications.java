/*
 * Mirrors leave applications in a local ActiveAndroid table. handleJsonArray replaces the whole
 * table inside one transaction, calling handleJsonObject to parse and save each entry. The static
 * queries read rows back newest lastUpdateTime first, split into read and unread by whether
 * readTime is null or empty. getLeaveDuration turns an application's date and time strings into a
 * duration string for display.
 */
package hk.ralteto.schoolinkdev.models.leave;

import android.annotation.SuppressLint;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.ActiveAndroid;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "LeaveApplications")
public class LeaveApplications extends Model {

    public final static String SICK_LEAVE = "sick-leave";
    public final static String PERSONAL_LEAVE = "personal-leave";

    /**
     * Unique column; findApplication looks rows up by it.
     */
    @Column(name = "applicationID",unique = true)
    public int applicationID;

    @Column(name = "leaveUserID",notNull = true)
    public int leaveUserID;

    @Column(name = "leaveUserName", notNull = false)
    public String leaveUserName;

    @Column(name = "leaveUserGroup", notNull = false)
    public String leaveUserGroup;

    @Column(name = "leaveType",notNull = true)
    public String leaveType;

    @Column(name = "startDate",notNull = true)
    public String startDate;

    @Column(name = "startTime",notNull = true)
    public String startTime;

    @Column(name = "endDate",notNull = true)
    public String endDate;

    @Column(name = "endTime",notNull = true)
    public String endTime;

    @Column(name = "leaveReason")
    public String leaveReason;

    @Column(name = "attachmentFile")
    public String attachmentFile;

    @Column(name = "lastUpdateTime")
    public String lastUpdateTime;

    @Column(name = "readUserID")
    public int readUserID;

    @Column(name = "readTime")
    public String readTime;


    public static LeaveApplications findApplication(int applicationID) {
        From query = new From(LeaveApplications.class, new Select());
        query.where("applicationID = ?", applicationID);
        return query.executeSingle();
    }

    /**
     * A row counts as unread when readTime is NULL or an empty string, the same test isRead
     * applies to one object; getReadApplications selects exactly the other rows.
     */
    public static List<LeaveApplications> getUnreadApplications() {
        From query = new From(LeaveApplications.class, new Select());
        query.where("readTime IS NULL OR readTime = ''");
        query.orderBy = "lastUpdateTime DESC";
        return query.execute();
    }

    public static List<LeaveApplications> getReadApplications() {
        From query = new From(LeaveApplications.class, new Select());
        query.where("readTime IS NOT NULL AND readTime <> ''");
        query.orderBy = "lastUpdateTime DESC";
        return query.execute();
    }

    public static List<LeaveApplications> getAllApplications() {
        From query = new From(LeaveApplications.class, new Select());
        query.orderBy = "lastUpdateTime DESC";
        return query.execute();
    }

    /**
     * Both counts run the full query and take the list size, so each call loads every matching
     * row.
     */
    public static int countUnreadApplications() {
        return getUnreadApplications().size();
    }

    public static int countReadApplications() {
        return getReadApplications().size();
    }

    /**
     * Measures the gap between start and end in 8-hour units, formatted to one decimal in the
     * default locale. For example, 09:00 to 17:00 on the same day gives "1.0" and 09:00 to 13:00
     * gives "0.5". An empty endDate skips all parsing and returns "1".
     */
    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    public String getLeaveDuration()
    {
        if (!endDate.isEmpty())
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try
            {
                Date start = (df.parse(this.startDate + " " + this.startTime));
                Date end = (df.parse(this.endDate + " " + this.endTime));
                long startTime = start.getTime();
                long endTime = end.getTime();
                // Equal instants fall through to the fallback below rather than returning "0.0".
                if (startTime != endTime)
                {
                    // Duration counted in units of eight hours
                    return  String.format("%.1f", (float)(endTime - startTime) / (float)(8 * (60 * (60 * 1000))));
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // Reached when the instants are equal or parsing failed. Identical time strings give
            // "0" and differing ones give "0.5", whatever the dates.
            return  (this.startTime.equals(this.endTime)) ? "0" : "0.5";
        }
        return "1";
    }



    public boolean isRead() {
        return (readTime != null && !readTime.equals(""));
    }

    public static void handleJsonArray(JsonArray jsonArray) {

        // The delete and all inserts share one transaction. If any entry throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back, keeping
        // the old rows. The exception is only printed, so callers are not told.
        ActiveAndroid.beginTransaction();
        try {
            new From(LeaveApplications.class, new Delete()).execute();

            for (int i = 0; i < jsonArray.size(); i++) {
                handleJsonObject(jsonArray.get(i).getAsJsonObject());
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    /**
     * Copies each JSON field into a new row, saves it immediately and returns the saved object. It
     * does not remove an existing row with the same applicationID, so outside handleJsonArray's
     * prior delete a repeated ID meets the unique constraint on that column.
     */
    public static LeaveApplications handleJsonObject(JsonObject jsonObject) {

        LeaveApplications obj = new LeaveApplications();

        obj.applicationID = JsonHelper.getInt(jsonObject.get("applicationID"));
        obj.leaveUserID = JsonHelper.getInt(jsonObject.get("leaveUserID"));
        obj.leaveType = JsonHelper.getString(jsonObject.get("leaveType"));
        obj.startDate = JsonHelper.getString(jsonObject.get("startDate"));
        obj.startTime = JsonHelper.getString(jsonObject.get("startTime"));
        obj.endDate = JsonHelper.getString(jsonObject.get("endDate"));
        obj.endTime = JsonHelper.getString(jsonObject.get("endTime"));
        obj.leaveReason = JsonHelper.getString(jsonObject.get("leaveReason"));
        obj.attachmentFile = JsonHelper.getString(jsonObject.get("attachmentFile"));
        obj.lastUpdateTime = JsonHelper.getString(jsonObject.get("lastUpdateTime"));
        obj.readUserID = JsonHelper.getInt(jsonObject.get("readUserID"));
        obj.readTime = JsonHelper.getString(jsonObject.get("readTime"));
        obj.leaveUserName = JsonHelper.getString(jsonObject.get("leaveUserName"));
        obj.leaveUserGroup = JsonHelper.getString(jsonObject.get("leaveUserGroup"));
        obj.save();
        return obj;
    }

}
