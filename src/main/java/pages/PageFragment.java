/*
 * Loads one stored page into the web view when the activity is created. The screen's title is set
 * from the page on resume. The page is looked up once and kept in page, which onResume depends on.
 */
package pages;

import android.os.Bundle;

import hk.ralteto.schoolinkdev.base.BaseWebFragment;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.Pages;

/**
 * One page (argument "pageID"): its link, or its content when it has no link.
 */
public class PageFragment extends BaseWebFragment {
    private Pages page;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        page = Pages.findPage(getArguments().getInt("pageID"));
        // A page with link text opens that address; otherwise its content is wrapped as HTML and
        // loaded with no base URL.
        if (LocaleHelper.hasText(page.getPageLink())) {
            webView.loadUrl(page.getPageLink());
        } else {
            webView.loadDataWithBaseURL(null, UIHelpers.getHTML(page.getPageContent()), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(page.getPageTitle());
    }
}
