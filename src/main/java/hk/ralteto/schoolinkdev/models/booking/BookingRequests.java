/*
 * Serializable booking request with its resource and resource type attached, plus display helpers
 * that reformat the stored date and time strings through DateTimeHelper. timeTypes offers the two
 * time modes, and their values 1 and 2 match the timeType numbers used by BookingRequestForm.
 */
package hk.ralteto.schoolinkdev.models.booking;

import android.content.Context;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.helpers.DateTimeHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class BookingRequests implements Serializable {
    public static final int TIME_TYPE_TIMETABLE_PERIOD = 1;
    public static final int TIME_TYPE_SPECIFIC_TIME = 2;

    public int requestID;
    public int resourceID;
    public int resourceTypeID;
    public String bookingPurpose;
    public String remarks;
    public String destination;
    public String calendarDate;
    public int recurringRequestID;
    public String startTime;
    public String endTime;

    public BookingResources resource;
    public BookingResourceTypes resourceType;

    /**
     * Drops the seconds, so "08:30:00" becomes "08:30".
     */
    public String startTimeDisplay() {
        return DateTimeHelper.convertToFormat(startTime, "HH:mm:ss", "HH:mm");
    }
    public String endTimeDisplay() {
        return DateTimeHelper.convertToFormat(endTime, "HH:mm:ss", "HH:mm");
    }

    public String calendarDateDisplay() {
        // "0000-00-00" is returned unchanged instead of being parsed. Any other yyyy-MM-dd value
        // becomes the day, the short month and the short weekday in brackets.
        if (calendarDate.equals("0000-00-00")) {
            return calendarDate;
        }
        return DateTimeHelper.convertToFormat(calendarDate, "yyyy-MM-dd", "dd MMM (E)");
    }

    public static List<NumberOption> timeTypes(Context context) {
        return Arrays.asList(new NumberOption(context.getString(R.string.based_on_school_timetable), TIME_TYPE_TIMETABLE_PERIOD),
                new NumberOption(context.getString(R.string.specific_time), TIME_TYPE_SPECIFIC_TIME));
    }
}
