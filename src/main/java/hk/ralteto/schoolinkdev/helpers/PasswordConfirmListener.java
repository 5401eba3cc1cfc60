package hk.ralteto.schoolinkdev.helpers;

/**
 * Receives the password typed into UIHelpers.showPasswordConfirmDialog when OK is pressed.
 */
public interface PasswordConfirmListener {
    void onPasswordConfirm(String password);
}
