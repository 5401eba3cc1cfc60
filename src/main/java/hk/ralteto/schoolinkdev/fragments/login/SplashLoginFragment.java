/*
 * Adds no members to BaseWebFragment, so it behaves exactly as that class.
 */
package hk.ralteto.schoolinkdev.fragments.login;

import hk.ralteto.schoolinkdev.base.BaseWebFragment;

public class SplashLoginFragment extends BaseWebFragment {
}
