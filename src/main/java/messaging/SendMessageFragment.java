package messaging;

import android.widget.ArrayAdapter;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The message types of the user's type.
 */
public class SendMessageFragment extends BaseListFragment {
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.menu_send_message);
        List<String> names = new ArrayList<>();
        for (MessageTypes messageType : MessageTypes.getAllMessageTypesByUserType(AppUser.getDefaultUser().getUserType())) {
            names.add(messageType.getName());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
