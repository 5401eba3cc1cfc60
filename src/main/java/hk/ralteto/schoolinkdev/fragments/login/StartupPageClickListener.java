/*
 * Opens what a startup page button points to. The constructor fixes the fragment, the button type
 * and the page for each listener. A click chooses between an in-app WebViewFragment, an external
 * ACTION_VIEW intent and an HTML dialog, using the page's type and openInApp flag.
 */
package hk.ralteto.schoolinkdev.fragments.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.StartupPage;
import hk.ralteto.schoolinkdev.ui.htmldialog.HtmlDialogFragment;

/**
 * Click on a startup page button (type 0): a link opens in the app or in a browser, following
 * openInApp; an HTML page shows its content in a dialog.
 */
public class StartupPageClickListener implements View.OnClickListener {
    private final LoginFragment fragment;
    /**
     * Only 0 is handled; any other value makes a click do nothing.
     */
    private final int type;
    private final StartupPage page;

    public StartupPageClickListener(LoginFragment fragment, int type, StartupPage page) {
        this.fragment = fragment;
        this.type = type;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                // The constant is on the left, so a page whose type is null takes the HTML branch
                // without an exception.
                if (StartupPage.TYPE_Link.equals(page.type)) {
                    if (page.openInApp) {
                        Fragment webView = new WebViewFragment();
                        Bundle args = new Bundle();
                        // WebViewFragment reads the link from the "path" argument.
                        args.putSerializable("path", page.getPageLink());
                        webView.setArguments(args);
                        fragment.pushFragment(webView);
                    } else {
                        // The link goes to whatever activity handles ACTION_VIEW for that URI,
                        // which is usually a browser.
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getPageLink())));
                    }
                } else {
                    // The page content goes through UIHelpers.getHTML and the page title becomes
                    // the dialog title; the dialog is shown on the parent fragment manager under
                    // the shared tag.
                    HtmlDialogFragment.newInstance(null, UIHelpers.getHTML(page.getPageContent()), page.getPageTitle(),
                            false, null, false, null, true)
                            .show(fragment.getParentFragmentManager(), HtmlDialogFragment.TAG_HTML_DIALOG_FRAGMENT);
                }
                break;
        }
    }
}
