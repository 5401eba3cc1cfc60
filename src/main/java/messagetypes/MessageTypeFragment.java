package messagetypes;

import hk.ralteto.schoolinkdev.fragments.messages.MessageListTabFragment;

/**
 * The messages of one type, opened from a home menu item; same list as MessageListTabFragment.
 */
public class MessageTypeFragment extends MessageListTabFragment {
}
