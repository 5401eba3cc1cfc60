/*
 * Replaces the whole stored semester dataset with the contents of one JSON object. handleJson
 * first clears eight tables, then saves the semester row. It then passes the nested arrays on to
 * the handlers for timetables (which save their days and periods), calendars, schedules, groups
 * and rooms. getActiveSemester reads back the first stored semester row.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.google.gson.JsonObject;

import com.activeandroid.ActiveAndroid;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "CourseSemesters")
public class CourseSemesters extends Model {

    @Column(name = "courseSemesterID", unique = true)
    public int courseSemesterID;
    @Column(name = "semesterID")
    public int semesterID;
    @Column(name = "semesterName")
    public String semesterName;
    @Column(name = "startDate")
    public String startDate;
    @Column(name = "endDate")
    public String endDate;
    @Column(name = "classType")
    public String classType;
    @Column(name = "datesPerWeek")
    public String datesPerWeek;
    @Column(name = "datesPerCycle")
    public String datesPerCycle;
    @Column(name = "saturdayType")
    public String saturdayType;
    @Column(name = "isEnabled")
    public boolean isEnabled;

    /**
     * Has no filter on isEnabled or on dates and returns the first row. After a successful
     * handleJson the table holds only the single semester that was saved.
     */
    public static CourseSemesters getActiveSemester() {
        From query =
                new From(CourseSemesters.class, new Select());
        return query
                .executeSingle();
    }

    public static void handleJson(JsonObject jObject) {
        // The deletes and the new data commit together: a failed save below fails this outer
        // transaction too, so the stored data is kept.
        ActiveAndroid.beginTransaction();
        try {
            ActiveAndroid.beginTransaction();
            // Courses and CourseUnits are not cleared here; Courses.handleJson manages those
            // tables separately.
            new From(CourseSemesters.class, new Delete()).execute();
            new From(CourseSchedules.class, new Delete()).execute();
            new From(CourseGroups.class, new Delete()).execute();
            new From(CourseRooms.class, new Delete()).execute();
            new From(Timetables.class, new Delete()).execute();
            new From(TimetableDays.class, new Delete()).execute();
            new From(TimetablePeriods.class, new Delete()).execute();
            new From(SemesterCalendars.class, new Delete()).execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            // The exception is only printed, so this nested level ends without being marked
            // successful.
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

        try {
            ActiveAndroid.beginTransaction();
            CourseSemesters courseSemester = new CourseSemesters();
            courseSemester.courseSemesterID = jObject.get("courseSemesterID").getAsInt();
            courseSemester.semesterID = jObject.get("semesterID").getAsInt();
            courseSemester.semesterName = jObject.get("semesterName").getAsString();
            courseSemester.startDate = jObject.get("startDate").getAsString();
            courseSemester.endDate = jObject.get("endDate").getAsString();
            courseSemester.classType = jObject.get("classType").getAsString();
            courseSemester.datesPerWeek = jObject.get("datesPerWeek").getAsString();
            // Read through JsonHelper.getString instead of the getAsString call that the
            // neighbouring keys use.
            courseSemester.datesPerCycle = JsonHelper.getString(jObject.get("datesPerCycle"));
            courseSemester.saturdayType = jObject.get("saturdayType").getAsString();
            // Only 1 counts as enabled.
            courseSemester.isEnabled = jObject.get("isEnabled").getAsInt() == 1;
            courseSemester.save();

            // timetables
            Timetables.handleJson(jObject.get("timetables").getAsJsonArray());

            // semesterCalendars
            SemesterCalendars.handleJson(jObject.get("semesterCalendars").getAsJsonArray());

            // courseSchedules
            CourseSchedules.handleJson(jObject.get("courseSchedules").getAsJsonArray());

            // courseGroups
            CourseGroups.handleJson(jObject.get("courseGroups").getAsJsonArray());

            // CourseRooms
            CourseRooms.handleJson(jObject.get("courseRooms").getAsJsonArray());
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            // Swallowed like the delete block, so the caller gets no sign that the import failed.
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Under Android's nested SQLite transactions, marking the outer level commits only if both
        // inner levels were marked successful; otherwise endTransaction rolls back everything,
        // including the deletes.
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }
}
