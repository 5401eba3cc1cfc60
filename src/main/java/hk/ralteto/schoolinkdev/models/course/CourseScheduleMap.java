/*
 * Links a course schedule to a group and a room by ID; it is serializable but not stored, and each
 * getter looks up the matching stored row.
 */
package hk.ralteto.schoolinkdev.models.course;

import java.io.Serializable;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

public class CourseScheduleMap implements Serializable {
    public int mapID;
    public int courseScheduleID;
    public int courseGroupID;
    public int roomID;

    /**
     * Finds the row by its unique courseGroupID; it only finds rows saved by an earlier
     * CourseGroups.handleJson.
     */
    public CourseGroups getCourseGroup() {
        From query =
                new From(CourseGroups.class, new Select());
        query.where("courseGroupID = ?", this.courseGroupID);
        return query.executeSingle();
    }

    public CourseRooms getCourseRooms() {
        From query =
                new From(CourseRooms.class, new Select());
        query.where("roomID = ?", this.roomID);
        return query.executeSingle();
    }
}
