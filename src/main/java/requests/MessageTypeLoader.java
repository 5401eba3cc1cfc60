package requests;

/**
 * SyncWorker calls reset(null) before it requests the message types again. Nothing in the first
 * commit shows state that this clears, so it does nothing.
 */
public class MessageTypeLoader {
    public static void reset(Object pending) {
    }
}
