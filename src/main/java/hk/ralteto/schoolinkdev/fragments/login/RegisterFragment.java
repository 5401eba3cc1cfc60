/*
 * Adds no members to BaseFragment, so all its behaviour comes from that class.
 */
package hk.ralteto.schoolinkdev.fragments.login;

import hk.ralteto.schoolinkdev.base.BaseFragment;

public class RegisterFragment extends BaseFragment {
}
