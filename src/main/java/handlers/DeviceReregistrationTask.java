package handlers;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.workers.SyncWorker;

/**
 * Continuation for a device the server no longer knows. Type 29 registers it again with its udid
 * and push token.
 */
public class DeviceReregistrationTask implements Runnable {
    private final SyncWorker worker;
    private final String token;
    private final int type;

    public DeviceReregistrationTask(SyncWorker worker, String udid, String token, int type) {
        this.worker = worker;
        this.token = token;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 29:
                // As at login: the registration id is the stored push token; the udid is read again.
                DeviceRegistrar.registerDevice(worker.getApplicationContext(), LocaleHelper.getRegistrationId(worker.getApplicationContext()), token);
                break;
        }
    }
}
