/*
 * Receives dialog button presses; handling cancel is optional and does nothing by default.
 */
package hk.ralteto.schoolinkdev.ui.htmldialog;

public abstract class HtmlDialogListener {
    public void onDialogCancel() {}
    public abstract void onNegativeButtonPressed();
    public abstract void onPositiveButtonPressed();
}
