package handlers;

import android.os.Handler;
import android.os.Message;

import hk.ralteto.schoolinkdev.push.PushHandleService;

/**
 * Handler callbacks of services. Type 4 handles one start of PushHandleService: the extras are in
 * the message data and the start id in arg1.
 */
public class ServiceHandlerCallback implements Handler.Callback {
    private final int type;
    private final PushHandleService service;

    public ServiceHandlerCallback(int type, PushHandleService service) {
        this.type = type;
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (type) {
            case 4:
                service.onHandleWork(msg.getData());
                service.stopSelf(msg.arg1);
                return true;
        }
        return false;
    }
}
