package callbacks;

import hk.ralteto.schoolinkdev.workers.SyncWorker;

/**
 * Continuation after the message types are stored. Type 0 tells the app through the worker's
 * data broadcast.
 */
public class MessageTypesUpdatedTask implements Runnable {
    private final SyncWorker worker;
    private final int type;

    public MessageTypesUpdatedTask(SyncWorker worker, int type) {
        this.worker = worker;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                worker.broadcastUpdate("UPDATED_MESSAGE_TYPES");
                break;
        }
    }
}
