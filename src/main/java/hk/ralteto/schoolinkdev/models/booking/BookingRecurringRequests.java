/*
 * Serializable recurring-booking record plus the two repeat-until choices. untilTypes builds a
 * fixed-size list of two StringOption entries, in this order: a localized string resource with
 * UNTIL_TYPE_END_OF_SEMESTER, then one with UNTIL_TYPE_SPECIFIC_DATE. The returned list cannot be
 * added to or removed from.
 */
package hk.ralteto.schoolinkdev.models.booking;

import android.content.Context;

import hk.ralteto.schoolinkdev.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class BookingRecurringRequests implements Serializable {
    public static final String UNTIL_TYPE_END_OF_SEMESTER = "endOfSemester";
    public static final String UNTIL_TYPE_SPECIFIC_DATE = "specificDate";

    public int dayID;
    public int recurringRequestID;
    public String weekDayTypes;
    public String endDate;
    public String repeatUntil;

    public static List<StringOption> untilTypes(Context context) {
        return Arrays.asList(new StringOption(context.getString(R.string.end_of_semester), UNTIL_TYPE_END_OF_SEMESTER),
                new StringOption(context.getString(R.string.specific_date), UNTIL_TYPE_SPECIFIC_DATE));
    }
}
