/*
 * Maps course units to the CourseUnits table; handleJson saves one row per element and is called
 * by Courses.handleJson once for each course.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

@Table(name = "CourseUnits")
public class CourseUnits extends Model {

    @Column(name = "courseUnitID", unique = true)
    public int courseUnitID;
    @Column(name = "courseID")
    public int courseID;
    @Column(name = "courseUnitCode")
    public String courseUnitCode;
    @Column(name = "courseUnitName")
    public String courseUnitName;

    /**
     * Does not clear the table itself, and courseUnitID is unique, so importing the same units
     * twice without the clearing in Courses.handleJson hits the constraint.
     */
    public static void handleJson(JsonArray jArray) {
        for (int i = 0; i < jArray.size(); ++i) {
            JsonObject jObject = jArray.get(i).getAsJsonObject();
            CourseUnits courseUnit = new CourseUnits();
            courseUnit.courseUnitID = jObject.get("courseUnitID").getAsInt();
            courseUnit.courseID = jObject.get("courseID").getAsInt();
            courseUnit.courseUnitCode = jObject.get("courseUnitCode").getAsString();
            courseUnit.courseUnitName = jObject.get("courseUnitName").getAsString();
            courseUnit.save();
        }
    }
}
