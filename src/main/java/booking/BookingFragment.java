package booking;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.models.booking.BookingPages;

import java.util.ArrayList;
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
        pages = BookingPages.findAllPages();
        List<String> titles = new ArrayList<>();
        for (BookingPages page : pages) {
            titles.add(page.getPageTitle());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("path", pages.get(position).getPageLink());
        fragment.setArguments(args);
        pushFragment(fragment);
    }
}
