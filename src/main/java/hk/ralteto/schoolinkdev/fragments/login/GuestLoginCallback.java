package hk.ralteto.schoolinkdev.fragments.login;

/**
 * Answer of /api/guestUserLogin; it is a login result like any other.
 */
public class GuestLoginCallback extends LoginCallback {

    public GuestLoginCallback(LoginFragment fragment) {
        super(fragment);
    }
}
