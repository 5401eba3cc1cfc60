/*
 * Serializable resource type, with string constants for the values of resourceCategory,
 * scheduleType and repeatMode. getName passes the three name variants to LocaleHelper. toString
 * returns the same text, so anything that prints the object shows that name.
 */
package hk.ralteto.schoolinkdev.models.booking;

import androidx.annotation.NonNull;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class BookingResourceTypes implements Serializable {
    public static final String CATEGORY_GENERAL = "general";
    public static final String CATEGORY_VENUE = "venue";

    public static final String SCHEDULE_BY_PERIOD = "byPeriod";
    public static final String SCHEDULE_BY_TIME = "byTime";
    public static final String SCHEDULE_BOTH = "both";

    public static final String REPEAT_SINGLE = "singleDate";
    public static final String REPEAT_RECURRING = "recurring";
    public static final String REPEAT_CYCLE_DAY = "cycleDay";
    public static final String REPEAT_CONSECUTIVE = "consecutive";

    public int resourceTypeID;
    public String resourceCategory;
    public String resourceTypeName;
    public String resourceTypeNameChi;
    public String resourceTypeNameSChi;
    /**
     * Read as a flag by hasDestinationField, where only the value 1 counts as set.
     */
    public int destinationField;
    public int remarksField;

    public String scheduleType; //byPeriod, byTime, both
    public String repeatMode; //singleDate, recurring, cycleDay, consecutive
    public String remarks;

    /**
     * Placeholder entry with ID -1 and only the first name variant filled in. The other fields
     * keep their defaults, such as a null scheduleType and repeatMode.
     */
    public static BookingResourceTypes dummy(String title) {
        BookingResourceTypes types = new BookingResourceTypes();
        types.resourceTypeID = -1;
        types.resourceTypeName = title;
        return types;
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(resourceTypeName, resourceTypeNameChi, resourceTypeNameSChi);
    }

    public boolean hasDestinationField() {
        return destinationField == 1;
    }

    @NonNull
    @Override
    public String toString() {
        return getName();
    }
}
