/*
 * Builds and shows an AlertDialog when it runs. The constructor chosen sets which callback is
 * present and the other one stays null. type then picks the buttons: 0 adds one OK button, and 1
 * adds a masked text field with OK and Cancel.
 */
package hk.ralteto.schoolinkdev.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

/**
 * Dialogs that UIHelpers posts to the UI thread. Type 0 shows a message with one OK button that
 * runs confirmAction; type 1 asks for a password and hands it to the listener on OK.
 */
public class DialogTask implements Runnable {
    private final Activity activity;
    /**
     * Title and message are string resource IDs, passed to the builder's int setters.
     */
    private final int title;
    private final int message;
    private final Runnable confirmAction;
    private final PasswordConfirmListener passwordListener;
    /**
     * A value other than 0 or 1 gives a dialog with only the title and message and no buttons.
     */
    private final int type;

    public DialogTask(Activity activity, int title, int message, Runnable confirmAction, int type) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.confirmAction = confirmAction;
        this.passwordListener = null;
        this.type = type;
    }

    public DialogTask(Activity activity, int title, int message, PasswordConfirmListener passwordListener, int type) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.confirmAction = null;
        this.passwordListener = passwordListener;
        this.type = type;
    }

    @Override
    public void run() {
        // Title and message are set first for every type; the switch only adds buttons and the
        // input field.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        switch (type) {
            case 0:
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // With no confirmAction, OK just closes the dialog.
                    if (confirmAction != null) {
                        confirmAction.run();
                    }
                });
                break;
            case 1:
                EditText input = new EditText(activity);
                // The password variation masks the typed characters.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setView(input);
                // The text is read when OK is pressed, not when the dialog is built.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> passwordListener.onPasswordConfirm(input.getText().toString()));
                // Cancel only dismisses; the listener is not called.
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
        }
        builder.show();
    }
}
