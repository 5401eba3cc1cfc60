/*
 * Collects the fields of a booking request and turns them into JSON with Gson. toJson reflects
 * over every non-transient field and uses the field names as keys, so renaming a field changes the
 * JSON. By default Gson leaves out null strings, while unset ints and booleans appear as 0 and
 * false.
 */
package hk.ralteto.schoolinkdev.models.booking;

import com.google.gson.Gson;

import java.io.Serializable;

public class BookingRequestForm implements Serializable {
    public boolean isConsecutive;
    public int resourceID;
    public String bookingPurpose;
    public String destination;
    public String remarks;

    public String calendarDate;

    // for consecutive days
    public int consecutiveDays;

    public int timeType;

    // for timeType = 1
    public int startPeriodID;
    public int endPeriodID;

    // for timeType = 2
    public String startTime;
    public String endTime;

    public boolean isRecurring;
    public int resourceTypeID;
    public String weekDayTypes;

    public String repeatUntil;

    // for repeat until == 'specificDate'
    public String repeatEndDate;

    // for cycle day
    public String cycleDays;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
