package managers;

/**
 * Receives the HTML a popup shows; called on a network thread.
 */
public interface ContentListener {
    void onContentLoaded(String message);
}
