package handlers;

import com.google.gson.JsonObject;

import callbacks.MenuReloadTask;

import hk.ralteto.schoolinkdev.models.Pages;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * /api/getPages answer: replaces the stored pages with "data", then runs the callback, so the
 * menu's page rows follow them.
 */
public class PagesHandler implements APIHttpClient.FutureCallback<JsonObject> {
    private final MenuReloadTask callback;

    public PagesHandler(MenuReloadTask callback) {
        this.callback = callback;
    }

    @Override
    public void onGetData(int statusCode, JsonObject data) {
        Pages.handleMultiplePages(data.getAsJsonArray("data"));
        callback.run();
    }

    // The menu keeps the stored pages.
    @Override
    public void onException(int statusCode, Exception error) {
    }
}
