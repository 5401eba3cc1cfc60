/*
 * Lists messages from the local Messages store. onCreate resolves the message type from the
 * arguments, and each onResume queries that type for every known AppUser and shows the result.
 * showMessages keeps the list it is given, so a row click can map its position back to a message
 * and push its detail screen.
 */
package hk.ralteto.schoolinkdev.fragments.messages;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;
import hk.ralteto.schoolinkdev.models.message.Messages;

import messagedetail.MessageDetailFragment;
import messagedetail.PasswordCallback;

import java.util.List;

/**
 * The messages of one type (argument "MessageType") for the default and related users; a row
 * opens the message. Without a type it shows the messages a subclass hands to showMessages.
 */
public class MessageListTabFragment extends BaseListFragment {
    /**
     * Stays null when no arguments were given, and onResume then skips the query.
     */
    public MessageTypes messageType;
    private List<Messages> messages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, so MainActivity.onResume finds the type before this screen resumes.
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so arguments without "MessageType" look up
            // type 0.
            messageType = MessageTypes.findMessageType(getArguments().getInt("MessageType"));
        }
    }

    public MessageTypes getMessageType() {
        return messageType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no type, only the base resume runs, and whatever showMessages last received stays
        // on screen.
        if (messageType == null) {
            return;
        }
        setTitle(messageType.getName());
        showWatermark(AppSetting.WATERMARK_MESSAGE_LIST);
        // Joins all user IDs with commas and no leading separator; users 5 and 9 give "5,9".
        StringBuilder userIDs = new StringBuilder();
        for (AppUser user : AppUser.getAllUsers()) {
            if (userIDs.length() > 0) {
                userIDs.append(",");
            }
            userIDs.append(user.userID);
        }
        // Runs the query on every resume, so messages that arrived while the screen was hidden
        // show up when the user returns.
        showMessages(Messages.getByUserIDs(messageType.messageTypeID, userIDs.toString()).execute());
    }

    public void showMessages(List<Messages> messages) {
        // Kept so that onListItemClick can index the same list the rows were built from.
        this.messages = messages;
        showRows(messages, Messages::getTitle);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes messages, which holds only while the rows come from that same list.
        pushFragment(MessageDetailFragment.newInstance(messages.get(position)));
    }

    public void showPasswordInputDialog() {
        UIHelpers.showMessageListTabPasswordInputDialog(getActivity(), new PasswordCallback(this, 1));
    }
}
