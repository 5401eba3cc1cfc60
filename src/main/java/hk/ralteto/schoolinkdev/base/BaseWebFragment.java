package hk.ralteto.schoolinkdev.base;

import android.nfc.Tag;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the web screens: one WebView that keeps links in the app. BaseActionBarActivity gives
 * back presses to webChromeClient first, then to the web history, and forwards NFC tags here.
 */
public class BaseWebFragment extends BaseFragment {
    public WebView webView;
    public WebChromeClient webChromeClient = new WebChromeClient();

    /**
     * Back leaves a full-screen video first.
     */
    public static class WebChromeClient extends android.webkit.WebChromeClient {
        private CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            customViewCallback = null;
        }

        public boolean onBackPressed() {
            if (customViewCallback == null) {
                return false;
            }
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The up arrow follows the web history.
                ((BaseActionBarActivity) getActivity()).checkBackButtonState();
            }
        });
        return webView;
    }

    /**
     * Called before going back in the web history. The base shows no PDF of its own.
     */
    public void closePDF() {
    }

    /**
     * NFC tags read while this screen is shown. The base does not use them.
     */
    public void onReadNFCTag(Tag tag) {
    }
}
