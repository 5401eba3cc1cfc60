/*
 * Reloads every booking page on each resume and shows one row per page, labelled with the page
 * title. A tapped row pushes a WebViewFragment for that page's link.
 */
package booking;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.models.booking.BookingPages;

import java.util.List;

/**
 * The booking pages; a row opens the page's link.
 */
public class BookingFragment extends BaseListFragment {
    private List<BookingPages> pages;

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_booking);
        // Kept in a field so onListItemClick can use the position as an index into the list the
        // rows were built from.
        pages = BookingPages.findAllPages();
        showRows(pages, BookingPages::getPageTitle);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // The link goes into the "path" argument. The position only matches the page if showRows
        // keeps one row per entry in list order.
        args.putSerializable("path", pages.get(position).getPageLink());
        fragment.setArguments(args);
        pushFragment(fragment);
    }
}
