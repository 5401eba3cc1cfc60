package handlers;

import com.google.gson.JsonArray;

import hk.ralteto.schoolinkdev.models.AppMenuItems;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * /rest/appMenuItems answer (a JSON array): stores the menu items, then runs the next step.
 */
public class MenuItemsCallback implements APIHttpClient.FutureCallback<JsonArray> {
    private final Runnable step;

    public MenuItemsCallback(Runnable step) {
        this.step = step;
    }

    @Override
    public void onGetData(int statusCode, JsonArray data) {
        AppMenuItems.handleJsonArray(data);
        step.run();
    }

    // The login goes on with the items stored before.
    @Override
    public void onException(int statusCode, Exception error) {
        step.run();
    }
}
