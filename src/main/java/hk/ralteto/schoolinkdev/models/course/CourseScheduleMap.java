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
        QueryBuilder query =
                new QueryBuilder(CourseGroups.class, new Select());
        query.where("courseGroupID = ?", this.courseGroupID);
        return query.executeSingle();
    }

    public CourseRooms getCourseRooms() {
        QueryBuilder query =
                new QueryBuilder(CourseRooms.class, new Select());
        query.where("roomID = ?", this.roomID);
        return query.executeSingle();
    }
}
