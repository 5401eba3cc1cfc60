/*
 * Stores schedule entries in the CourseSchedules table. An entry is found either by its own ID or
 * by the timetable, period and day it falls on. getCoursePeriod resolves the linked
 * TimetablePeriods row. handleJson fills the table from a JSON array, and
 * CourseSemesters.handleJson calls it after clearing the table.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

@Table(name = "CourseSchedules")
public class CourseSchedules extends Model {

    @Column(name = "courseScheduleID", unique = true)
    public int courseScheduleID;
    @Column(name = "courseSemesterID")
    public int courseSemesterID;
    @Column(name = "scheduleDay")
    public int scheduleDay;
    @Column(name = "timetableID")
    public int timetableID;
    @Column(name = "periodID")
    public int periodID;
    @Column(name = "dayID")
    public int dayID;

    /**
     * courseTimeID and coursePeriodID are marked deprecated, but handleJson still reads and stores
     * both, so the JSON must keep sending these keys.
     */
    @Column(name = "courseTimeID")
    @Deprecated
    public int courseTimeID;
    @Column(name = "coursePeriodID")
    @Deprecated
    public int coursePeriodID;

    /**
     * Looks up by the unique courseScheduleID, so at most one row matches.
     */
    public static CourseSchedules findSchedule(int id) {
        From query =
                new From(CourseSchedules.class, new Select());
        query.where("courseScheduleID = ?", id);
        return query.executeSingle();
    }

    /**
     * Both objects must be non-null, since their fields are read to build the query. The three
     * values together identify the slot, and only one row comes back even if several match.
     */
    public static CourseSchedules findSchedule(Timetables timetable, TimetablePeriods timetablePeriods, int dayID) {
        From query =
                new From(CourseSchedules.class, new Select());
        query.where("timetableID = ? AND periodID = ? AND dayID = ?", timetable.timetableID, timetablePeriods.periodID, dayID);
        return query.executeSingle();
    }

    /**
     * periodID is unique in TimetablePeriods, so this resolves to at most one period.
     */
    public TimetablePeriods getCoursePeriod() {
        From query =
                new From(TimetablePeriods.class, new Select());
        query.where("periodID = ?", this.periodID);
        return query.executeSingle();
    }

    /**
     * All eight keys are read with getAsInt, so a missing key or a non-numeric value throws and
     * stops the loop at that element.
     */
    public static void handleJson(JsonArray jArray) {
        for (int i = 0; i < jArray.size(); ++i) {
            JsonObject jObject = jArray.get(i).getAsJsonObject();
            CourseSchedules courseSchedule = new CourseSchedules();
            courseSchedule.courseScheduleID = jObject.get("courseScheduleID").getAsInt();
            courseSchedule.courseSemesterID = jObject.get("courseSemesterID").getAsInt();
            courseSchedule.courseTimeID = jObject.get("courseTimeID").getAsInt();
            courseSchedule.coursePeriodID = jObject.get("coursePeriodID").getAsInt();
            courseSchedule.scheduleDay = jObject.get("scheduleDay").getAsInt();

            courseSchedule.timetableID = jObject.get("timetableID").getAsInt();
            courseSchedule.periodID = jObject.get("periodID").getAsInt();
            courseSchedule.dayID = jObject.get("dayID").getAsInt();

            courseSchedule.save();
        }
    }
}
