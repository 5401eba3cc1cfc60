package contact;

/**
 * Contact records (contact module type 1); same screen as ContactFragment.
 */
public class ContactAltFragment extends ContactFragment {
}
