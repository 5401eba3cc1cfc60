package managers;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * /api/checkUpdates answer: "data" holds the latest "versionCode" and its "downloadUrl", which the
 * update manager compares with the installed version. A failed check shows nothing.
 */
public class UpdateCheckHandler implements APIHttpClient.FutureCallback<JsonObject> {
	private final UpdateManager updateManager;

	public UpdateCheckHandler(UpdateManager updateManager) {
		this.updateManager = updateManager;
	}

	@Override
	public void onGetData(int statusCode, JsonObject json) {
		if (json.get("success").getAsBoolean()) {
			JsonObject data = json.getAsJsonObject("data");
			updateManager.checkVersion(data.get("versionCode").getAsInt(), data.get("downloadUrl").getAsString());
		}
	}

	@Override
	public void onException(int statusCode, Exception error) {
	}
}
