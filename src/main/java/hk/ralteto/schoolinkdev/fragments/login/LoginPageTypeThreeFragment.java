/*
 * Declares a LoginFragment subclass that adds nothing, so it behaves exactly like LoginFragment.
 */
package hk.ralteto.schoolinkdev.fragments.login;

public class LoginPageTypeThreeFragment extends LoginFragment {
}
