package managers;

/**
 * Told whether MessageLoader stored the message; called on a network thread.
 */
public interface MessageLoadListener {
    void onLoadFailed();

    void onMessageLoaded();
}
