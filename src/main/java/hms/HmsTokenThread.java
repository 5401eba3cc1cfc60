package hms;

import android.text.TextUtils;

import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;

/**
 * MainActivity's background threads. 2: the Huawei push token request, which blocks, so it runs
 * here; a token is stored under "hcm-token" (an empty answer arrives later through onNewToken).
 */
public class HmsTokenThread extends Thread {
	private final int type;
	private final MainActivity activity;

	public HmsTokenThread(int type, MainActivity activity) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void run() {
		switch (type) {
			case 2:
				try {
					String appId = new AGConnectOptionsBuilder().build(activity).getString("client/app_id");
					String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
					if (!TextUtils.isEmpty(token)) {
						PreferenceHelper.getSharedPreferences(activity).edit().putString("hcm-token", token).apply();
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
