/*
 * Saves the main customer from "data", clears its old sub-customers and saves the new ones. onDone
 * runs only if every step succeeds. An exception while reading or saving goes to onException,
 * which offers a retry only when no default customer is saved yet and the client's context is an
 * Activity. In every other case the failure passes silently.
 */
package handlers;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * /api/getCustomerInfo answer: stores the customer from "data", then runs onDone.
 */
public class CustomerInfoCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final Runnable onDone;
    private final SchooLinkApplication application;

    public CustomerInfoCallback(Runnable onDone, SchooLinkApplication application) {
        this.onDone = onDone;
        this.application = application;
    }

    @Override
    public void onGetData(int statusCode, JsonObject data) {
        try {
            // The second argument is 0 for the main customer and the main customer's id for each
            // sub-customer.
            CustomerInfo customer = CustomerInfo.saveCustomerInfo(data.getAsJsonObject("data"), 0);
            // The customer's sub-customers are the other choices of the login screen's spinner.
            CustomerInfo.clearSubCustomers(customer.customerID);
            JsonArray subCustomers = data.getAsJsonObject("data").getAsJsonArray("subCustomers");
            // A missing subCustomers array leaves no sub-customers, because the old ones were
            // cleared above.
            for (int i = 0; subCustomers != null && i < subCustomers.size(); i++) {
                CustomerInfo.saveCustomerInfo(subCustomers.get(i).getAsJsonObject(), customer.customerID);
            }
        } catch (Exception e) {
            // A missing field or a failed save ends up on the retry path, and onDone is skipped.
            onException(statusCode, e);
            return;
        }
        onDone.run();
    }

    @Override
    public void onException(int statusCode, Exception error) {
        // Without a saved customer the app cannot start, so the request is offered again.
        if (CustomerInfo.getDefaultCustomer(application) == null && APIHttpClient.context instanceof Activity) {
            // The retry reuses this callback, so another failure can offer the dialog again.
            UIHelpers.showNetworkRetryDialog((Activity) APIHttpClient.context,
                    () -> APIHttpClient.getJsonObject("/api/getCustomerInfo", this), null);
        }
    }
}
