package chat;

/**
 * The chat groups: a ChatFragment without a group.
 */
public class ChatListFragment extends ChatFragment {
}
