/*
 * Stores the days of each timetable. handleJson saves each day and then passes that day's
 * timetablePeriods array to TimetablePeriods.handleJson, so days and periods are stored in the
 * same nesting as the JSON. findTimetableDays looks up a day by timetable and day ID.
 * Timetables.handleJson calls handleJson for each timetable.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

@Table(name = "TimetableDays")
public class TimetableDays extends Model {

    /**
     * Unique across the whole table, not per timetable, so two timetables cannot reuse a dayID.
     */
    @Column(name = "dayID", unique = true)
    public int dayID;
    @Column(name = "timetableID")
    public int timetableID;
    @Column(name = "dayName")
    public String dayName;
    @Column(name = "dayKey")
    public String dayKey;
    @Column(name = "sortOrder")
    public int sortOrder;
    @Column(name = "remarks")
    public String remarks;
    @Column(name = "lastUpdateTime")
    public String lastUpdateTime;

    /**
     * Because dayID is already unique, timetableID only narrows the match; a dayID that belongs to
     * another timetable returns no row.
     */
    public static TimetableDays findTimetableDays(int timetableID, int dayID) {
        From query =
                new From(TimetableDays.class, new Select());
        query.where("timetableID = ? AND dayID = ?", timetableID, dayID);
        return query.executeSingle();
    }

    public static void handleJson(JsonArray jArray) {
        for (int i = 0; i < jArray.size(); ++i) {
            JsonObject jObject = jArray.get(i).getAsJsonObject();
            TimetableDays timetableDay = new TimetableDays();
            timetableDay.dayID = jObject.get("dayID").getAsInt();
            timetableDay.timetableID = jObject.get("timetableID").getAsInt();
            timetableDay.dayName = jObject.get("dayName").getAsString();
            timetableDay.dayKey = jObject.get("dayKey").getAsString();
            timetableDay.sortOrder = jObject.get("sortOrder").getAsInt();
            // Read through JsonHelper.getString, while the other string keys use getAsString.
            timetableDay.remarks = JsonHelper.getString(jObject.get("remarks"));
            timetableDay.lastUpdateTime = jObject.get("lastUpdateTime").getAsString();
            // The day is saved before its periods, so a failure while saving periods leaves the
            // day stored unless an enclosing transaction rolls back.
            timetableDay.save();

            // timetablePeriods
            TimetablePeriods.handleJson(jObject.get("timetablePeriods").getAsJsonArray());
        }
    }
}
