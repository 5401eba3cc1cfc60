/*
 * Gives the photo album screen its title on every resume, after BaseFragment's own resume.
 */
package album;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;

public class AlbumFolderFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_photo_albums);
    }
}
