package hk.ralteto.schoolinkdev.models.course;

import database.DatabaseTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import annotation.Column;
import annotation.Table;

import orm.Model;

import query.QueryBuilder;

import query.Delete;

@Table(name = "Courses")
public class Courses extends Model {

    @Column(name = "courseID", unique = true)
    public int courseID;
    @Column(name = "courseName")
    public String courseName;
    @Column(name = "isEnabled")
    public boolean isEnabled;

    public static void handleJson(JsonArray jArray) {
        DatabaseTransaction.begin();
        try {
            new QueryBuilder(Courses.class, new Delete()).execute();
            new QueryBuilder(CourseUnits.class, new Delete()).execute();
            for (int i = 0; i < jArray.size(); ++i) {
                JsonObject jObject = jArray.get(i).getAsJsonObject();
                Courses course = new Courses();
                course.courseID = jObject.get("courseID").getAsInt();
                course.courseName = jObject.get("courseName").getAsString();
                course.isEnabled = jObject.get("isEnabled").getAsInt() == 1;
                course.save();

                CourseUnits.handleJson(jObject.get("courseUnits").getAsJsonArray());
            }
            DatabaseTransaction.setSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseTransaction.end();
        }
    }
}
