package userportfolio;

import portfolio.PortfolioListFragment;

/**
 * The portfolio of each related user, opened from the side menu; same pager as
 * PortfolioListFragment.
 */
public class PortfolioUserFragment extends PortfolioListFragment {
}
