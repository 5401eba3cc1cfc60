/*
 * On run, builds one of three dialogs chosen by type. Types 1 and 2 load the given HTML into a new
 * WebView and store that view and the dialog on the emergency or schedule activity. Type 6 asks
 * for a password. The first constructor serves types 1 and 2 and the second serves type 6. Fields
 * the other constructor leaves unset stay null or false, so each type must be built with its own
 * constructor. The activity must be of the class that the type casts it to. Because run creates
 * views, it must run on the UI thread.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.ReceiveEmergencyActivity;
import hk.ralteto.schoolinkdev.SchedulePopupActivity;
import hk.ralteto.schoolinkdev.helpers.TabPasswordInputListener;

/**
 * Dialogs posted to the UI thread. Type 6 asks for the password of a message type with password
 * validation and reports the typed password, or the cancel, to the listener.
 */
public class TabPasswordDialogTask implements Runnable {
    private final Activity activity;
    private final int type;
    /**
     * Set only by the type-6 constructor; null for types 1 and 2.
     */
    private TabPasswordInputListener passwordListener;
    /**
     * Read only by type 6; false when built by the first constructor.
     */
    private boolean cancelable;
    /**
     * The HTML shown by types 1 and 2; null when built for type 6.
     */
    private String message;

    /**
     * Types 1 (emergency record) and 2 (substitute schedule) show the loaded HTML in the popup
     * activity's dialog.
     */
    public TabPasswordDialogTask(Activity activity, int type, String message) {
        this.activity = activity;
        this.type = type;
        this.message = message;
    }

    /**
     * Used for type 6. When cancelable is true, back or an outside tap closes the dialog without
     * calling either listener method.
     */
    public TabPasswordDialogTask(Activity activity, TabPasswordInputListener passwordListener, int type, boolean cancelable) {
        this.activity = activity;
        this.passwordListener = passwordListener;
        this.type = type;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        // Any other type shows nothing.
        switch (type) {
            case 1: {
                // Stays up until the acknowledgement is confirmed; the button does not dismiss it.
                ReceiveEmergencyActivity emergency = (ReceiveEmergencyActivity) activity;
                // The new WebView replaces any WebView the activity already holds in that field.
                emergency.webView = new WebView(emergency);
                emergency.webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
                AlertDialog alert = new AlertDialog.Builder(emergency)
                        .setTitle(R.string.emergency_popup_title)
                        .setView(emergency.webView)
                        .setCancelable(false)
                        .setPositiveButton(R.string.emergency_popup_acknowledge, null)
                        .create();
                // Stored on the activity before it is shown, so the activity can reach the dialog
                // later.
                emergency.dialog = alert;
                alert.show();
                // getButton returns null until the dialog is shown, so the listener can only be
                // replaced after show(). The replaced listener does not dismiss the dialog, which
                // leaves closing it to the emergency activity.
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> emergency.acknowledgeRecord());
                break;
            }
            case 2: {
                SchedulePopupActivity schedule = (SchedulePopupActivity) activity;
                schedule.webView = new WebView(schedule);
                schedule.webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
                // Unlike type 1, any dismissal, whether by the close button or by back, finishes
                // the schedule activity.
                schedule.dialog = new AlertDialog.Builder(schedule)
                        .setTitle(R.string.schedule_popup_title)
                        .setView(schedule.webView)
                        .setPositiveButton(R.string.popup_close, null)
                        .setOnDismissListener(dialog -> schedule.finish())
                        .create();
                schedule.dialog.show();
                break;
            }
            case 6:
                EditText input = new EditText(activity);
                // The password variation masks the typed characters.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The dialog is not kept anywhere. The listener gets the text as it is when OK is
                // pressed, which may be empty.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.tab_password_title)
                        .setMessage(R.string.tab_password_message)
                        .setView(input)
                        .setCancelable(cancelable)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> passwordListener.onPasswordInput(input.getText().toString()))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> passwordListener.onCancel())
                        .show();
                break;
        }
    }
}
