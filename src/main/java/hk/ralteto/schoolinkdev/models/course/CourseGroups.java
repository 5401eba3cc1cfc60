/*
 * Maps course groups to the courseGroup table through ActiveAndroid, and handleJson saves one row
 * for each element of a JSON array.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

@Table(name = "courseGroup")
public class CourseGroups extends Model {

    /**
     * Unique column, so saving a second row with an existing ID hits the constraint;
     * CourseSemesters.handleJson clears this table before it imports.
     */
    @Column(name = "courseGroupID", unique = true)
    public int courseGroupID;
    @Column(name = "courseGroupName")
    public String courseGroupName;
    @Column(name = "courseSemesterID")
    public int courseSemesterID;
    @Column(name = "courseUnitID")
    public int courseUnitID;

    /**
     * Each element needs all four keys: for a missing key get returns null and getAs throws. Rows
     * saved before the failure stay unless an enclosing transaction rolls back.
     */
    public static void handleJson(JsonArray jArray) {
        for (int i = 0; i < jArray.size(); ++i) {
            JsonObject jObject = jArray.get(i).getAsJsonObject();
            CourseGroups courseGroups = new CourseGroups();
            courseGroups.courseGroupID = jObject.get("courseGroupID").getAsInt();
            courseGroups.courseGroupName = jObject.get("courseGroupName").getAsString();
            courseGroups.courseSemesterID = jObject.get("courseSemesterID").getAsInt();
            courseGroups.courseUnitID = jObject.get("courseUnitID").getAsInt();
            courseGroups.save();
        }
    }
}
