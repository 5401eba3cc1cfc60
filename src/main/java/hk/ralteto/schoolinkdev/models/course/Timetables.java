/*
 * Stores timetables with their date ranges. findTimetables picks the timetable whose range covers
 * a date. handleJson saves each timetable and then its timetableDays array, whose handler saves
 * each day's periods, so one call fills three tables. CourseSemesters.handleJson calls it after
 * clearing those tables, and CourseSchedules.findSchedule takes the found timetable to locate a
 * slot.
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

@Table(name = "Timetables")
public class Timetables extends Model {

    @Column(name = "timetableID", unique = true)
    public int timetableID;
    @Column(name = "customerID")
    public int customerID;
    @Column(name = "semesterID")
    public int semesterID;
    @Column(name = "timetableName")
    public String timetableName;
    @Column(name = "startDate")
    public String startDate;
    @Column(name = "endDate")
    public String endDate;
    @Column(name = "startTime")
    public String startTime;
    @Column(name = "endTime")
    public String endTime;
    @Column(name = "enabled")
    public int enabled;
    @Column(name = "remarks")
    public String remarks;
    @Column(name = "lastUpdateTime")
    public String lastUpdateTime;

    public static Timetables findTimetables(String date) {
        From query =
                new From(Timetables.class, new Select());
        // SQLite compares these as text and BETWEEN includes both ends, so the match works as a
        // date range only when the argument and the stored dates share one zero-padded, year-first
        // format. If ranges overlap, only one row is returned.
        query.where("? BETWEEN startDate AND endDate", date);
        return query.executeSingle();
    }

    public static void handleJson(JsonArray jArray) {
        for (int i = 0; i < jArray.size(); ++i) {
            JsonObject jObject = jArray.get(i).getAsJsonObject();
            Timetables timetable = new Timetables();
            timetable.timetableID = jObject.get("timetableID").getAsInt();
            timetable.customerID = jObject.get("customerID").getAsInt();
            timetable.semesterID = jObject.get("semesterID").getAsInt();
            timetable.timetableName = jObject.get("timetableName").getAsString();
            timetable.startDate = jObject.get("startDate").getAsString();
            timetable.endDate = jObject.get("endDate").getAsString();
            timetable.startTime = jObject.get("startTime").getAsString();
            timetable.endTime = jObject.get("endTime").getAsString();
            // Kept as the raw number, whereas the other models turn their isEnabled flag into a
            // boolean.
            timetable.enabled = jObject.get("enabled").getAsInt();
            // Read through JsonHelper.getString, while the other string keys use getAsString.
            timetable.remarks = JsonHelper.getString(jObject.get("remarks"));
            timetable.lastUpdateTime = jObject.get("lastUpdateTime").getAsString();
            timetable.save();

            // timetableDays
            TimetableDays.handleJson(jObject.get("timetableDays").getAsJsonArray());

        }

    }
}
