/*
 * Lists the message types for the default user's user type, reloaded each time the screen resumes.
 */
package messaging;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;

/**
 * The message types of the user's type.
 */
public class SendMessageFragment extends BaseListFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_send_message);
        // A default user must exist when this screen resumes; each row shows the type's name.
        showRows(MessageTypes.getAllMessageTypesByUserType(AppUser.getDefaultUser().getUserType()), MessageTypes::getName);
    }
}
