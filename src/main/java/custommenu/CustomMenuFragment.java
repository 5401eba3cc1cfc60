package custommenu;

import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.MobileSideMenu;

/**
 * A server side-menu item with a custom address (argument "menu"), opened with the user's token.
 */
public class CustomMenuFragment extends WebViewFragment {
    @Override
    protected String getUrl() {
        AppUser user = AppUser.getDefaultUser();
        return getMenu().getApiUrl(user.apiToken, user);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getMenu().getTitle());
    }

    private MobileSideMenu getMenu() {
        return (MobileSideMenu) getArguments().getSerializable("menu");
    }
}
