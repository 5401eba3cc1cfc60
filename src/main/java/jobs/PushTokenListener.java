package jobs;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;

/**
 * MainActivity's completion listeners. 16: the FCM token request; a token is stored under
 * "gcm-token", where the device registration reads it.
 */
public class PushTokenListener implements OnCompleteListener<String> {
	private final int type;
	private final MainActivity activity;

	public PushTokenListener(int type, MainActivity activity) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void onComplete(Task<String> task) {
		switch (type) {
			case 16:
				if (task.isSuccessful() && task.getResult() != null) {
					PreferenceHelper.getSharedPreferences(activity).edit().putString("gcm-token", task.getResult()).apply();
				}
				break;
		}
	}
}
