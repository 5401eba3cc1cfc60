package handlers;

import com.google.gson.JsonObject;

import callbacks.MenuReloadTask;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.MobileSideMenu;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * /api/getMobileSideMenu answer: replaces the stored side menu with "data", then runs the callback.
 */
public class SideMenuCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final MenuReloadTask callback;

    public SideMenuCallback(MenuReloadTask callback) {
        this.callback = callback;
    }

    @Override
    public void onGetData(int statusCode, JsonObject data) {
        // An answer arriving after the logout is not stored.
        if (AppUser.getDefaultUser() == null) {
            return;
        }
        MobileSideMenu.handleJsonArray(data.getAsJsonArray("data"));
        callback.run();
    }

    // The menu keeps the stored rows.
    @Override
    public void onException(int statusCode, Exception error) {
    }
}
