/*
 * Picks its mode once, in onCreate, by whether a group was passed in. Each resume then sets the
 * watermark and title for that mode and rebuilds the rows. In group mode it also marks the group's
 * unread messages as read and refreshes the tab badges. In list mode a tap pushes a new instance
 * for the tapped group.
 */
package chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseActionBarActivity;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.models.chat.ChatGroups;
import hk.ralteto.schoolinkdev.models.chat.ChatMessages;

import java.util.List;

/**
 * With argument "chatGroup": the latest messages of that group, whose unread ones are then marked
 * read. Without (the chat tab): the groups, each opening its own ChatFragment.
 */
public class ChatFragment extends BaseListFragment {
    private ChatGroups chatGroup;
    private List<ChatGroups> groups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments chatGroup stays null, and the fragment shows the group list.
            chatGroup = (ChatGroups) getArguments().getSerializable("chatGroup");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showWatermark(chatGroup != null ? AppSetting.WATERMARK_CHAT_MESSAGE : AppSetting.WATERMARK_CHAT_LIST);
        if (chatGroup != null) {
            ((BaseActionBarActivity) getActivity()).setTitleClickable(chatGroup);
            // Only page 0 of the group's messages is shown; no later page is loaded here.
            showRows(ChatMessages.getGroupMessagesPaging(chatGroup.groupID, 0), ChatMessages::notificationString);
            ChatMessages.markAllRead(ChatMessages.getUnreadMessageIDs(chatGroup.groupID));
            // Runs after the read marks, so the tab counts drop by the messages just marked.
            UIHelpers.updateTabBadges(getActivity());
        } else {
            setTitle(R.string.menu_chat);
            // Kept so that a click position can be mapped back to the group its row was built
            // from.
            groups = ChatGroups.getAllGroups();
            showRows(groups, group -> group.groupName);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // In group mode a tap on a message row does nothing.
        if (chatGroup == null) {
            ChatFragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putSerializable("chatGroup", groups.get(position));
            // Marks that the group was opened from the list, not from a notification.
            args.putBoolean("openFromNotification", false);
            fragment.setArguments(args);
            pushFragment(fragment);
        }
    }
}
