package hk.ralteto.schoolinkdev.base;

import android.view.View;

import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.chat.ChatGroups;

/**
 * A tap on the chat title shows the group's full name and its last activity.
 */
public class TitleClickListener implements View.OnClickListener {
    private final BaseActionBarActivity activity;
    private final ChatGroups chatGroup;

    public TitleClickListener(BaseActionBarActivity activity, ChatGroups chatGroup) {
        this.activity = activity;
        this.chatGroup = chatGroup;
    }

    @Override
    public void onClick(View view) {
        UIHelpers.showMessageDialog(activity, chatGroup.groupName, chatGroup.lastMessageTimeDisplay(), null);
    }
}
