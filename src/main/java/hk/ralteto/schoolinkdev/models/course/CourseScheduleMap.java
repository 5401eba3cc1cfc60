package hk.ralteto.schoolinkdev.models.course;

import java.io.Serializable;

import query.QueryBuilder;
import query.Select;

public class CourseScheduleMap implements Serializable {
    public int mapID;
    public int courseScheduleID;
    public int courseGroupID;
    public int roomID;

    public CourseGroups getCourseGroup() {
        QueryBuilder opts =
                new QueryBuilder(CourseGroups.class, new Select());
        opts.where("courseGroupID = ?", this.courseGroupID);
        return (CourseGroups) opts.executeSingle();
    }

    public CourseRooms getCourseRooms() {
        QueryBuilder opts =
                new QueryBuilder(CourseRooms.class, new Select());
        opts.where("roomID = ?", this.roomID);
        return (CourseRooms) opts.executeSingle();
    }
}
