package notification;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.message.Messages;

import messagedetail.MessageDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread messages of all users; a row opens the message.
 */
public class NotificationFragment extends BaseListFragment {
    private List<Messages> messages;

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.screen_notifications);
        messages = Messages.getAllUnreadMessages();
        List<String> titles = new ArrayList<>();
        for (Messages message : messages) {
            titles.add(message.getTitle());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        pushFragment(MessageDetailFragment.newInstance(messages.get(position)));
    }
}
