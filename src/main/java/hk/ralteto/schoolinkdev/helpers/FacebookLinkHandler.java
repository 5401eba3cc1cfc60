package hk.ralteto.schoolinkdev.helpers;

import android.app.Activity;

import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * Answer of /api/getFacebookLink: the link as plain text. A non-empty link adds the Facebook
 * entry to the menu.
 */
public class FacebookLinkHandler implements APIHttpClient.FutureCallback<String> {
    private final MenuHelper helper;

    public FacebookLinkHandler(MenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGetData(int statusCode, String data) {
        Activity activity = helper.menuListFragment.getActivity();
        if (data == null || data.trim().isEmpty() || activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            helper.facebookLink = data.trim();
            helper.addFacebook();
            helper.menuListFragment.notifyDataSetChanged();
        });
    }

    @Override
    public void onException(int statusCode, Exception error) {
    }
}
