package listeners;

import hk.ralteto.schoolinkdev.workers.SyncWorker;

/**
 * Continuation of a sync request. Type 24 runs after the user info is stored and checks that this
 * device is still registered for the user.
 */
public class VerifyUserDeviceTask implements Runnable {
    private final int type;
    private final SyncWorker worker;

    public VerifyUserDeviceTask(int type, SyncWorker worker) {
        this.type = type;
        this.worker = worker;
    }

    @Override
    public void run() {
        switch (type) {
            case 24:
                SyncWorker.verifyUserDevice(worker);
                break;
        }
    }
}
