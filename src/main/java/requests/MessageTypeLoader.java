package requests;

/**
 * SyncWorker calls reset(null) before it requests the message types again. The loader keeps no
 * state, so there is nothing to clear.
 */
public class MessageTypeLoader {
    public static void reset(Object pending) {
    }
}
