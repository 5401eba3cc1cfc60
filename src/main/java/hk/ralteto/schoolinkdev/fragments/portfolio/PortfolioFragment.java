/*
 * Shows the portfolio page list and sets the title on every resume, so a changed menu name or page
 * list is picked up when the screen returns.
 */
package hk.ralteto.schoolinkdev.fragments.portfolio;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.portfolio.PortfolioPages;
import hk.ralteto.schoolinkdev.models.portfolio.PortfolioSettings;

/**
 * The portfolio pages, titled with the customer's portfolio menu name.
 */
public class PortfolioFragment extends BaseListFragment {
    @Override
    public void onResume() {
        super.onResume();
        // Settings are looked up by the current customer's ID; without any, the built-in portfolio
        // string is used as the title.
        PortfolioSettings settings = PortfolioSettings.findByCustomer(application.getCustomerInfo().customerID);
        if (settings != null) {
            setTitle(settings.getMenuName());
        } else {
            setTitle(R.string.menu_portfolio);
        }
        // Each row shows the page title of one stored portfolio page.
        showRows(PortfolioPages.findAllPages(), PortfolioPages::getPageTitle);
    }
}
