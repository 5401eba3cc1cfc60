/*
 * Builds and shows an AlertDialog on the activity when run. The type, title, message, confirm
 * action and cancelable flag are all fixed at construction, so it must be run on the UI thread.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Message dialogs with String title and message that UIHelpers posts to the UI thread. Type 4
 * shows one OK button that runs confirmAction.
 */
public class MessageDialogTask implements Runnable {
    private final Activity activity;
    private final String title;
    private final String message;
    private final Runnable confirmAction;
    private final int type;
    private final boolean cancelable;

    public MessageDialogTask(Activity activity, String title, String message, Runnable confirmAction, int type, boolean cancelable) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.confirmAction = confirmAction;
        this.type = type;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        // Any type other than 4 shows nothing.
        switch (type) {
            case 4:
                // When cancelable is false, back and outside taps leave the dialog open, so the OK
                // button is the only way to close it.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // With a null confirmAction the OK button only closes the dialog.
                            if (confirmAction != null) {
                                confirmAction.run();
                            }
                        })
                        .show();
                break;
        }
    }
}
