/*
 * Saves the policies from the response, then shows the first policy that findPolicies returns for
 * the user. Accepting it saves isAccepted and looks again, so the chain ends once findPolicies
 * returns none. It only ends if findPolicies leaves out policies saved as accepted.
 */
package handlers;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppPolicy;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.ui.htmldialog.HtmlDialogFragment;
import hk.ralteto.schoolinkdev.ui.htmldialog.HtmlDialogListener;

import java.util.List;

/**
 * /api/getAppPolicies answer: stores the user's policies, then shows each one not yet accepted,
 * one after another, in a dialog that only closes by accepting.
 */
public class AppPolicyCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final AppUser user;
    private final FragmentActivity activity;

    public AppPolicyCallback(AppUser user, FragmentActivity activity) {
        this.user = user;
        this.activity = activity;
    }

    @Override
    public void onGetData(int statusCode, JsonObject data) {
        AppPolicy.handleMultiplePolicies(data.getAsJsonArray("data"), user.userID);
        // The dialog must be shown on the UI thread, and this callback does not otherwise run
        // there.
        activity.runOnUiThread(this::showNextPolicy);
    }

    /**
     * Failures are dropped, with no retry and no dialog.
     */
    @Override
    public void onException(int statusCode, Exception error) {
    }

    private void showNextPolicy() {
        List<AppPolicy> policies = AppPolicy.findPolicies(user.userID);
        // With no pending policy, nothing is shown and the chain stops.
        if (policies.isEmpty()) {
            return;
        }
        // Only one policy is shown at a time; the rest wait until this one is accepted.
        AppPolicy policy = policies.get(0);
        HtmlDialogListener listener = new HtmlDialogListener() {
            @Override
            public void onNegativeButtonPressed() {
            }

            @Override
            public void onPositiveButtonPressed() {
                policy.isAccepted = true;
                policy.save();
                // Looks up the remaining policies again after the save, which moves the chain on
                // to the next one.
                showNextPolicy();
            }
        };
        HtmlDialogFragment.newInstance(listener, UIHelpers.getHTML(policy.getContent()), policy.getTitle(),
                false, null, true, activity.getString(R.string.app_policy_accept), false)
                .show(activity.getSupportFragmentManager(), HtmlDialogFragment.TAG_HTML_DIALOG_FRAGMENT);
    }
}
