/*
 * Holds one user's attendance entry, which is serializable but not stored in the database. The
 * ATT_FLAG constants classify attendanceFlag, and each isX method tests it against one of them.
 * getName hands the three name fields to LocaleHelper to choose one. getRecordTime turns the
 * stored time string into hours and minutes for display.
 */
package hk.ralteto.schoolinkdev.models.course;

import hk.ralteto.schoolinkdev.helpers.DateTimeHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class CourseAttendances implements Serializable {
    public static final int ATT_FLAG_NORMAL = 0;
    public static final int ATT_FLAG_LATE = 1;
    public static final int ATT_FLAG_ABSENT = 2;
    public static final int ATT_FLAG_EARLY_LEAVE = 3;
    /**
     * Disabled is -1, which lies outside the 0 to 3 range that the other flags use.
     */
    public static final int ATT_FLAG_DISABLED = -1;

    public int userID;
    public String nameEng;
    public String nameChi;
    public String nameSChi;
    /**
     * Should hold one of the ATT_FLAG constants; any other value makes every isX method return
     * false.
     */
    public int attendanceFlag;
    public String recordTime;
    public String userPic;
    public String semesterCalendarID;

    public String getName() {
        return LocaleHelper.getLocalizedString(nameEng, nameChi, nameSChi);
    }

    public String getRecordTime() {
        // recordTime must not be null, because equals is called on it. An empty string is returned
        // as is and is never parsed.
        if(recordTime.equals("")) {
            return "";
        }
        DateTime dateTime = DateTimeHelper.getFormattedDateTime(recordTime);
        // "HH:mm" is a 24-hour clock, so a record at five past two in the afternoon prints
        // "14:05".
        return DateTimeFormat
                .forPattern("HH:mm")
                .withLocale(Locale.getDefault())
                .print(dateTime);
    }

    public boolean isNormal() {
        return attendanceFlag == ATT_FLAG_NORMAL;
    }

    public boolean isLate() {
        return attendanceFlag == ATT_FLAG_LATE;
    }

    public boolean isAbsent() {
        return attendanceFlag == ATT_FLAG_ABSENT;
    }

    public boolean isEarlyLeave() {
        return attendanceFlag == ATT_FLAG_EARLY_LEAVE;
    }

    public boolean isDisabled() {
        return attendanceFlag == ATT_FLAG_DISABLED;
    }
}
