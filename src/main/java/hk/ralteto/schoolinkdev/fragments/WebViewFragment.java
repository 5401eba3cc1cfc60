/*
 * Loads the address once the activity exists, when webView from onCreateView is ready. Subclasses
 * change only getUrl. A null address leaves the page blank.
 */
package hk.ralteto.schoolinkdev.fragments;

import android.os.Bundle;

import hk.ralteto.schoolinkdev.base.BaseWebFragment;

/**
 * Shows the address in argument "path".
 */
public class WebViewFragment extends BaseWebFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected String getUrl() {
        return (String) getArguments().getSerializable("path");
    }
}
