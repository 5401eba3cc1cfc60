/*
 * Stores the periods of each timetable day in the TimetablePeriods table. handleJson saves one row
 * per element and is called by TimetableDays.handleJson. findPeriods returns the periods of one
 * day, sorted by end time. CourseSchedules.getCoursePeriod looks a period up by periodID.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

@Table(name = "TimetablePeriods")
public class TimetablePeriods extends Model {

    @Column(name = "periodID", unique = true)
    public int periodID;
    @Column(name = "dayID")
    public int dayID;
    @Column(name = "periodName")
    public String periodName;
    @Column(name = "periodType")
    public String periodType;
    @Column(name = "startTime")
    public String startTime;
    @Column(name = "endTime")
    public String endTime;
    @Column(name = "lastUpdateTime")
    public String lastUpdateTime;

    public static List<TimetablePeriods> findPeriods(int dayID) {
        From query =
                new From(TimetablePeriods.class, new Select());
        query.where("dayID = ?", dayID);
        // Sorts by the endTime text, so the order is chronological only for zero-padded times:
        // "09:30" comes before "10:15", but "9:30" would come after it.
        query.orderBy = "endTime ASC";
        // Returns every matching period; a day that has no periods gives an empty list.
        return query.execute();
    }

    public static void handleJson(JsonArray jArray) {
        for (int i = 0; i < jArray.size(); ++i) {
            JsonObject jObject = jArray.get(i).getAsJsonObject();
            TimetablePeriods timetablePeriod = new TimetablePeriods();
            timetablePeriod.periodID = jObject.get("periodID").getAsInt();
            // dayID comes from the period's own object, not from the day whose array contains it.
            timetablePeriod.dayID = jObject.get("dayID").getAsInt();
            timetablePeriod.periodName = jObject.get("periodName").getAsString();
            timetablePeriod.periodType = jObject.get("periodType").getAsString();
            timetablePeriod.startTime = jObject.get("startTime").getAsString();
            timetablePeriod.endTime = jObject.get("endTime").getAsString();
            timetablePeriod.save();
        }
    }
}
