package hk.ralteto.schoolinkdev.models.course;

import java.io.Serializable;

import query.From;
import query.Select;

public class CourseScheduleMap implements Serializable {
    public int mapID;
    public int courseScheduleID;
    public int courseGroupID;
    public int roomID;

    public CourseGroups getCourseGroup() {
        From opts =
                new From(CourseGroups.class, new Select());
        opts.where("courseGroupID = ?", this.courseGroupID);
        return (CourseGroups) opts.executeSingle();
    }

    public CourseRooms getCourseRooms() {
        From opts =
                new From(CourseRooms.class, new Select());
        opts.where("roomID = ?", this.roomID);
        return (CourseRooms) opts.executeSingle();
    }
}
