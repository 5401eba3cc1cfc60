/*
 * Lists the sub-pages of the page given by the parentPageID argument, and pushes a PageFragment
 * for the row that is tapped.
 */
package pages;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.Pages;

import java.util.List;

/**
 * The sub-pages of one page (argument "parentPageID"); a row opens that page.
 */
public class SubPagesFragment extends BaseListFragment {
    private List<Pages> pages;

    @Override
    public void onResume() {
        super.onResume();
        int parentPageID = getArguments().getInt("parentPageID");
        setTitle(Pages.findPage(parentPageID).getPageTitle());
        // The list is reloaded on every resume and kept in pages, so a clicked position maps to
        // the row shown; position 2 opens the id of pages.get(2).
        pages = Pages.findSubPages(parentPageID);
        showRows(pages, Pages::getPageTitle);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        // Only the id is passed; PageFragment looks the page up again.
        args.putInt("pageID", pages.get(position).pageID);
        fragment.setArguments(args);
        pushFragment(fragment);
    }
}
