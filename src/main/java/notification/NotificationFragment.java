package notification;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.fragments.messages.MessageListTabFragment;
import hk.ralteto.schoolinkdev.models.message.Messages;

/**
 * The unread messages of all users; a row opens the message.
 */
public class NotificationFragment extends MessageListTabFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.screen_notifications);
        showMessages(Messages.getAllUnreadMessages());
    }
}
