package hk.ralteto.schoolinkdev.fragments.portfolio;

import android.widget.ArrayAdapter;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.portfolio.PortfolioPages;
import hk.ralteto.schoolinkdev.models.portfolio.PortfolioSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The portfolio pages, titled with the customer's portfolio menu name.
 */
public class PortfolioFragment extends BaseListFragment {
    @Override
    public void onResume() {
        super.onResume();
        PortfolioSettings settings = PortfolioSettings.findByCustomer(application.getCustomerInfo().customerID);
        if (settings != null) {
            setTitle(settings.getMenuName());
        } else {
            setTitle(R.string.menu_portfolio);
        }
        List<String> titles = new ArrayList<>();
        for (PortfolioPages page : PortfolioPages.findAllPages()) {
            titles.add(page.getPageTitle());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
