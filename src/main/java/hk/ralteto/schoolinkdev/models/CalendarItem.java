/*
 * Turns a JSON array of calendar entries into plain, unsaved CalendarItem objects, grouped in a
 * map by the first seven characters of calendarDate, keeping array order within each group.
 */
package hk.ralteto.schoolinkdev.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarItem {

    public String calendarDate;

    public String calendarEvent;

    public static HashMap<String, List<CalendarItem>> handleJsonArray(JsonArray jsonArray) {

        HashMap<String, List<CalendarItem>> calendarItems = new HashMap<>();

        for(int i = 0; i < jsonArray.size(); ++i) {
            JsonObject calendarItemObj = jsonArray.get(i).getAsJsonObject();

            CalendarItem calendarItem = new CalendarItem();

            calendarItem.calendarDate = calendarItemObj.get("calendarDate").getAsString();
            calendarItem.calendarEvent = calendarItemObj.get("calendarEvent").getAsString();

            // calendarDate must have at least seven characters, otherwise substring throws; items
            // whose dates share this prefix land in one list.
            String calendarYearMonth = calendarItem.calendarDate.substring(0, 7);

            if(calendarItems.containsKey(calendarYearMonth)) {

                // Append event in the same month into list
                calendarItems.get(calendarYearMonth).add(calendarItem);
            } else {

                ArrayList<CalendarItem> calendarEvents = new ArrayList<>();
                calendarEvents.add(calendarItem);

                calendarItems.put(calendarYearMonth, calendarEvents);
            }
        }

        // Key order in the returned HashMap is unspecified, so callers that need ordered keys must
        // sort them.
        return calendarItems;
    }
}
