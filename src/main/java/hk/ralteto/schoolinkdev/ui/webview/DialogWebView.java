/*
 * Web view that tells a listener whenever its scroll position comes within 10 pixels of the bottom
 * of its scaled content.
 */
package hk.ralteto.schoolinkdev.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DialogWebView extends WebView {

    public interface DialogWebViewListener {
        void onScrollToEnd();
    }

    public DialogWebViewListener listener;

    public DialogWebView(Context context) {
        super(context);
    }

    public DialogWebView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onScrollChanged (int l, int t, int oldl, int oldt) {
        // t is amount scrolled from top
        // need to multiply value supplied by getContentHeight with scale for correct height of webview
        float contentHeight = this.getContentHeight();
        int webviewHeight   = this.getHeight();
        // For example, a content height of 1000 at scale 2.0 gives 2000, and a view 800 tall gives
        // max = 2000 - 800 - 10 = 1190, so any scroll top of 1190 or more counts as the end.
        int max = (int) Math.floor(contentHeight * this.getScale()) - webviewHeight - 10;

        // Fires on every scroll change at or past the threshold, not just the first one; with no
        // listener set, nothing happens.
        if (t >= max && this.listener != null) {
            this.listener.onScrollToEnd();
        }

    }

    public void setListener(DialogWebViewListener listener) {
        this.listener = listener;
    }

}
