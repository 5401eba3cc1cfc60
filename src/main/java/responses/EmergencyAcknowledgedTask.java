package responses;

import hk.ralteto.schoolinkdev.ReceiveEmergencyActivity;

/**
 * Continuation of a confirmed request. Type 11 closes the emergency popup after its
 * acknowledgement: the ringtone stops, the dialog goes and the activity finishes.
 */
public class EmergencyAcknowledgedTask implements Runnable {
    private final int type;
    private final ReceiveEmergencyActivity activity;

    public EmergencyAcknowledgedTask(int type, ReceiveEmergencyActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (type) {
            case 11:
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.release();
                    activity.mediaPlayer = null;
                }
                activity.dialog.dismiss();
                activity.finish();
                break;
        }
    }
}
