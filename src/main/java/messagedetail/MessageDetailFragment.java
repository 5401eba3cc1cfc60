/*
 * Shows one stored message, looked up by the message and user ids in the fragment arguments.
 * newInstance puts only these ids and the type id into the arguments. onCreate reads them back and
 * looks the message up once. onViewCreated fills in the title and the web body, then marks the
 * message read, but only when the lookup found it. onResume adds the watermark and the title from
 * the message type.
 */
package messagedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;
import hk.ralteto.schoolinkdev.models.message.Messages;

/**
 * One message (arguments "Message" = message id, "USER" = user id, "MessageType" = type id): its
 * title and body, marked read once shown. Also opened from a notification by BaseActionBarActivity.
 */
public class MessageDetailFragment extends BaseFragment {
    public Messages message;
    public int messageID;
    public int userID;

    /**
     * Only ids go into the arguments, so a recreated fragment loads the message from storage
     * again.
     */
    public static MessageDetailFragment newInstance(Messages message) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putInt("Message", message.messageID);
        args.putInt("USER", message.userID);
        args.putInt("MessageType", message.messageTypeID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageID = getArguments().getInt("Message");
        userID = getArguments().getInt("USER");
        // This is null when no stored message matches; the view then stays empty and nothing is
        // marked read.
        message = Messages.findMessage(messageID, userID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (message != null) {
            ((TextView) view.findViewById(R.id.message_detail_title)).setText(message.getTitle());
            ((WebView) view.findViewById(R.id.message_detail_body)).loadDataWithBaseURL(null, message.getHTML(), "text/html", "utf-8", null);
            message.markAsRead();
            UIHelpers.updateTabBadges(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showWatermark(AppSetting.WATERMARK_MESSAGE_DETAIL);
        // The type id comes from the arguments rather than from message, so the title is set even
        // when the message lookup failed.
        MessageTypes messageType = MessageTypes.findMessageType(getArguments().getInt("MessageType"));
        if (messageType != null) {
            setTitle(messageType.getName());
        }
    }

    /**
     * Cancelling the prompt goes back through PasswordCallback type 1; a typed password leaves the
     * screen as it is.
     */
    public void showPasswordInputDialog() {
        UIHelpers.showMessageListTabPasswordInputDialog(getActivity(), new PasswordCallback(this, 1));
    }
}
