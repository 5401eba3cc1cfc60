/*
 * A BaseFragment subclass with no members of its own.
 */
package placeholder;

import hk.ralteto.schoolinkdev.base.BaseFragment;

public class EmptyFragment extends BaseFragment {
}
