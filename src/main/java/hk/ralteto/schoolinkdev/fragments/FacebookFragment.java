/*
 * Opens the address in argument FB_URL through WebViewFragment's load. If the key is missing,
 * getUrl gives null and nothing loads.
 */
package hk.ralteto.schoolinkdev.fragments;

import hk.ralteto.schoolinkdev.R;

/**
 * The customer's Facebook page (argument "FB_URL").
 */
public class FacebookFragment extends WebViewFragment {
    @Override
    protected String getUrl() {
        return getArguments().getString("FB_URL");
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_facebook);
    }
}
