/*
 * Serializable bookable resource with a localized name and booking limits; toString shows the name
 * from getName.
 */
package hk.ralteto.schoolinkdev.models.booking;

import androidx.annotation.NonNull;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class BookingResources implements Serializable {
    public int resourceID;
    public String resourceName;
    public String resourceNameChi;
    public String resourceNameSChi;
    public int maxBookingDays;
    public int daysBeforeBooking;
    public String remarks;

    public String getName() {
        return LocaleHelper.getLocalizedString(resourceName, resourceNameChi, resourceNameSChi);
    }

    public static BookingResources dummy(String title) {
        BookingResources resources = new BookingResources();
        resources.resourceID = -1;
        resources.resourceName = title;
        return resources;
    }

    /**
     * Adds daysBeforeBooking calendar days to the current moment and keeps the time of day. For
     * example, 3 gives three days from now and 0 gives now, and Calendar rolls over month and year
     * ends.
     */
    public Date getFirstBookableDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, daysBeforeBooking);
        return calendar.getTime();
    }

    @NonNull
    @Override
    public String toString() {
        return getName();
    }
}
