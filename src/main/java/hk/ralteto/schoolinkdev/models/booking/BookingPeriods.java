/*
 * Serializable timetable period with an ID, a name and a time range. toString prints the name and
 * the range, so P1 with 08:00 and 08:40 gives "P1 (08:00 - 08:40)".
 */
package hk.ralteto.schoolinkdev.models.booking;

import java.io.Serializable;

public class BookingPeriods implements Serializable {
    public int periodID;
    public String periodName;

    public String startTime;
    public String endTime;

    public static BookingPeriods dummy(String title) {
        BookingPeriods periods = new BookingPeriods();
        periods.periodID = -1;
        periods.periodName = title;
        return periods;
    }

    @Override
    public String toString() {
        return periodName + " (" + startTime + " - " + endTime + ")";
    }
}
