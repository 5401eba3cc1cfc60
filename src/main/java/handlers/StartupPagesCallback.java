package handlers;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.StartupPage;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * /api/getStartupPages answer: stores the pages in "data", then runs the next step.
 */
public class StartupPagesCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final Runnable step;

    public StartupPagesCallback(Runnable step) {
        this.step = step;
    }

    @Override
    public void onGetData(int statusCode, JsonObject data) {
        StartupPage.handleMultiplePages(data.getAsJsonArray("data"));
        step.run();
    }

    // Without an answer the stored pages stay as they are.
    @Override
    public void onException(int statusCode, Exception error) {
    }
}
