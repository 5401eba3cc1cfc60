/*
 * Reads all message types again on each resume and shows their names. The list kept in the field
 * maps a tapped row to its type. That type's messageTypeID goes to MessageListTabFragment as
 * MessageType.
 */
package hk.ralteto.schoolinkdev.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.fragments.messages.MessageListTabFragment;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;

import java.util.List;

/**
 * The message types; a row opens that type's messages.
 */
public class MessagesFragment extends BaseListFragment {
    private List<MessageTypes> messageTypes;

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_messages);
        // The tab bar shows on this screen however it was reached
        showTab();
        messageTypes = MessageTypes.getAllMessageTypes();
        showRows(messageTypes, MessageTypes::getName);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MessageListTabFragment fragment = new MessageListTabFragment();
        Bundle args = new Bundle();
        // Row 2 maps to messageTypes.get(2), from the same list that showRows drew the rows from.
        args.putInt("MessageType", messageTypes.get(position).messageTypeID);
        fragment.setArguments(args);
        pushFragment(fragment);
    }
}
