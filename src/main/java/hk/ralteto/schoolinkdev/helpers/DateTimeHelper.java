/*
 * Parses date-time strings with Joda-Time patterns and prints them in other patterns, moving each
 * parsed value to the device's default time zone. The two getFormattedDateTime overloads do the
 * parsing that convertToFormat and formattedDate share. Input is always parsed with an English
 * locale, so month and day names in the input must be English. Parsing throws
 * IllegalArgumentException when the text does not match the pattern.
 */
package hk.ralteto.schoolinkdev.helpers;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeHelper {
	/**
	 * Parses with fromFormat and prints with toFormat in English. For example, "2020-01-05" read
	 * with "yyyy-MM-dd" and printed with "dd MMM yyyy" gives "05 Jan 2020".
	 */
	public static String convertToFormat(String dateString, String fromFormat, String toFormat) {
		final DateTime dt = getFormattedDateTime(dateString, fromFormat);
        final DateTimeFormatter fmt = DateTimeFormat.forPattern(toFormat).withLocale(Locale.ENGLISH);
        return fmt.print(dt);
	}

	/**
	 * The input must match "yyyy-MM-dd HH:mm:ss". The output pattern follows the default locale: a
	 * language code containing "en" gives "dd MMM yyyy HH:mm", and any other language gives the
	 * year-month-day pattern with CJK unit characters.
	 */
	public static String formattedDate(final String filterDate) {
		DateTime dt = getFormattedDateTime(filterDate);
		Locale locale = Locale.getDefault();

		DateTimeFormatter dtf = DateTimeFormat.forPattern(
				locale.getLanguage().contains("en") ? "dd MMM yyyy HH:mm" : "yyyy年MM月dd日 HH:mm")
				.withLocale(locale);
		return dtf.print(dt);
	}

	public static DateTimeFormatter getCourseDateFormatter() {
		return DateTimeFormat.forPattern("dd MMM yyyy").withLocale(Locale.ENGLISH);
	}

	/**
	 * Each instant is reduced to a calendar day in its own chronology and zone before counting, so
	 * the time of day is ignored. 23:00 on one day and 01:00 on the next count as 1 day. A start
	 * later than the end gives a negative result.
	 */
	public static int getDateDiff(String startString, String endString) {
		DateTime startTime = new DateTime(startString);
		DateTime endTime = new DateTime(endString);
		LocalDate start = new LocalDate(startTime.getMillis(), startTime.getChronology());
		LocalDate end = new LocalDate(endTime.getMillis(), endTime.getChronology());
		return Days.daysBetween(start, end).getDays();
	}

	public static DateTime getDatetime(final String datetime) {
		// Expects milliseconds and a colon-separated offset such as "+08:00". The result keeps the
		// instant but is shown in the default zone.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").withLocale(Locale.ENGLISH);
		return fmt.parseDateTime(datetime).withZone(DateTimeZone.getDefault());
	}

	public static DateTime getFormattedDateTime(final String filterDate) {
		return getFormattedDateTime(filterDate, "yyyy-MM-dd HH:mm:ss");
	}

	public static DateTime getFormattedDateTime(String datetime, String fromFormat) {
		DateTimeFormatter fmt = DateTimeFormat.forPattern(fromFormat).withLocale(Locale.ENGLISH);
		return fmt.parseDateTime(datetime).withZone(DateTimeZone.getDefault());
	}
}
