package calendar;

/**
 * Uploaded calendar (calendar type "upload"); same screen as CalendarFragment.
 */
public class CalendarUploadFragment extends CalendarFragment {
}
