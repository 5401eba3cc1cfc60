/*
 * Replaces all stored courses and their units with a JSON list inside one transaction. Each course
 * row is saved, and then its courseUnits array is passed to CourseUnits.handleJson.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.activeandroid.ActiveAndroid;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;

import com.activeandroid.query.Delete;

@Table(name = "Courses")
public class Courses extends Model {

    @Column(name = "courseID", unique = true)
    public int courseID;
    @Column(name = "courseName")
    public String courseName;
    @Column(name = "isEnabled")
    public boolean isEnabled;

    public static void handleJson(JsonArray jArray) {
        // The deletes run inside the same transaction, so an exception on any element leaves it
        // unmarked and the old courses and units are kept.
        ActiveAndroid.beginTransaction();
        try {
            new From(Courses.class, new Delete()).execute();
            new From(CourseUnits.class, new Delete()).execute();
            for (int i = 0; i < jArray.size(); ++i) {
                JsonObject jObject = jArray.get(i).getAsJsonObject();
                Courses course = new Courses();
                course.courseID = jObject.get("courseID").getAsInt();
                course.courseName = jObject.get("courseName").getAsString();
                course.isEnabled = jObject.get("isEnabled").getAsInt() == 1;
                course.save();

                // Every course object must carry a courseUnits array, which may be empty.
                CourseUnits.handleJson(jObject.get("courseUnits").getAsJsonArray());
            }
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception ex) {
            // The error is only printed; the caller cannot tell whether the replacement happened.
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
