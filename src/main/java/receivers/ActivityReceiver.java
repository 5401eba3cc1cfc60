package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;

/**
 * MainActivity's receivers while it is resumed: 0 a push arrived, so the messages are synced; 1 a
 * sync finished, so the badges, the menu and the shown screen are refreshed.
 */
public class ActivityReceiver extends BroadcastReceiver {
	private final MainActivity activity;
	private final int type;

	public ActivityReceiver(MainActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (type) {
			case 0:
				activity.fetchMessages(true);
				break;
			case 1:
				UIHelpers.updateTabBadges(activity);
				activity.reloadMenu();
				// The shown list reads the stored messages again, as the menu does in reloadMenu.
				if (activity.mContent != null && activity.mContent.isResumed()) {
					activity.mContent.onResume();
				}
				break;
		}
	}
}
