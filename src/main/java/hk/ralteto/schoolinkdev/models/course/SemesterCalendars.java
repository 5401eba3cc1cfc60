/*
 * Stores calendar entries, each tying a calendarDate to a timetableID and a dayID, with every
 * column held as a string. findCalendar finds the entry for a given date string. The two
 * conversion methods turn calendarDate into a display string or a java.util.Calendar. handleJson
 * fills the table and is called from CourseSemesters.handleJson.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

@Table(name = "SemesterCalendars")
public class SemesterCalendars extends Model {

    @Column(name = "calendarID", unique = true)
    public String calendarID;
    @Column(name = "customerID")
    public String customerID;
    @Column(name = "semesterID")
    public String semesterID;
    @Column(name = "timetableID")
    public String timetableID;
    @Column(name = "dayID")
    public String dayID;
    @Column(name = "calendarDate")
    public String calendarDate;

    /**
     * Compares text exactly, so the argument must use the stored format; convert2JavaCalendar
     * expects that to be yyyy-MM-dd, and any other format finds nothing.
     */
    public static SemesterCalendars findCalendar(String date) {
        From query =
                new From(SemesterCalendars.class, new Select());
        query.where("calendarDate = ?", date);
        return query.executeSingle();
    }

    /**
     * Every value is read with getAsString, so numeric JSON values are stored as their text form.
     */
    public static void handleJson(JsonArray jArray) {
        for (int i = 0; i < jArray.size(); ++i) {
            JsonObject jObject = jArray.get(i).getAsJsonObject();
            SemesterCalendars semesterCalendar = new SemesterCalendars();
            semesterCalendar.calendarID = jObject.get("calendarID").getAsString();
            semesterCalendar.customerID = jObject.get("customerID").getAsString();
            semesterCalendar.semesterID = jObject.get("semesterID").getAsString();
            semesterCalendar.timetableID = jObject.get("timetableID").getAsString();
            semesterCalendar.dayID = jObject.get("dayID").getAsString();
            semesterCalendar.calendarDate = jObject.get("calendarDate").getAsString();
            semesterCalendar.save();
        }
    }

    public String calendarDateDisplay() {
        // The String constructor parses ISO 8601 text and throws IllegalArgumentException for
        // anything else.
        DateTime dateTime = new DateTime(calendarDate);
        // Prints a two-digit day, an abbreviated month name in the default locale, and a
        // four-digit year.
        return dateTime.toString("dd MMM yyyy");
    }

    public Calendar convert2JavaCalendar() {
        Calendar calendar = Calendar.getInstance();
        // If parsing fails, the exception is printed and the Calendar still holds the current time
        // that Calendar.getInstance gave it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.TRADITIONAL_CHINESE);
        Date convertDate = null;
        try {
            convertDate = simpleDateFormat.parse(calendarDate);
            calendar.setTime(convertDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
