package session;

import androidx.work.WorkManager;

import hk.ralteto.schoolinkdev.SchooLinkApplication;

/**
 * Resets the signed-in session. 0, logout: the queued message syncs are cancelled and the cached
 * customer is dropped, so it is read again from storage.
 */
public class SessionManager {
	public static void reset(SchooLinkApplication application, int type) {
		switch (type) {
			case 0:
				WorkManager.getInstance(application).cancelAllWorkByTag("sync_work");
				application.customerInfo = null;
				break;
		}
	}
}
