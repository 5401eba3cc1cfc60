package hk.ralteto.schoolinkdev.helpers;

/**
 * Result of UIHelpers.showMessageListTabPasswordInputDialog: the typed password on OK, or a
 * cancel.
 */
public interface TabPasswordInputListener {
    void onPasswordInput(String password);

    void onCancel();
}
