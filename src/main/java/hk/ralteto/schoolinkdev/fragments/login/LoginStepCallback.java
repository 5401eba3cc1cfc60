package hk.ralteto.schoolinkdev.fragments.login;

/**
 * Next step of LoginFragment once a request has been handled. Step 0: startup pages stored; 1:
 * registration id obtained; 2: app menu items stored.
 */
public class LoginStepCallback implements Runnable {
    private final int step;
    private final LoginFragment fragment;

    public LoginStepCallback(int step, LoginFragment fragment) {
        this.step = step;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (step) {
            case 0:
                // The login screen may have been left before the pages arrived.
                fragment.runOnUiThread(() -> {
                    if (fragment.isAdded()) fragment.setupStartupPageButtons();
                });
                break;
            case 1:
                fragment.afterRegisterDevice();
                break;
            case 2:
                fragment.getMessageTypes();
                break;
        }
    }
}
