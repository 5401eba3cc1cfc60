/*
 * Maps rooms to the CourseRooms table, and handleJson saves one row per element of a JSON array of
 * room objects.
 */
package hk.ralteto.schoolinkdev.models.course;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

@Table(name = "CourseRooms")
public class CourseRooms extends Model {

    @Column(name = "roomID", unique = true)
    public int roomID;
    @Column(name = "roomName")
    public String roomName;
    @Column(name = "isEnabled")
    public boolean isEnabled;

    public static void handleJson(JsonArray jArray) {
        for (int i = 0; i < jArray.size(); ++i) {
            JsonObject jObject = jArray.get(i).getAsJsonObject();
            CourseRooms courseRoom = new CourseRooms();
            courseRoom.roomID = jObject.get("roomID").getAsInt();
            courseRoom.roomName = jObject.get("roomName").getAsString();
            // The JSON sends the flag as a number; only 1 becomes true, so 0, 2 or -1 all become
            // false.
            courseRoom.isEnabled = jObject.get("isEnabled").getAsInt() == 1;
            courseRoom.save();
        }
    }
}
