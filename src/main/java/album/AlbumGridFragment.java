package album;

/**
 * Photo albums without folders; same screen as AlbumFolderFragment.
 */
public class AlbumGridFragment extends AlbumFolderFragment {
}
