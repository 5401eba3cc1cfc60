package messagedetail;

import androidx.fragment.app.Fragment;

import hk.ralteto.schoolinkdev.helpers.TabPasswordInputListener;

/**
 * Answers of the message-type password prompt. 1: a message list or message screen (also when
 * MainActivity.onResume asks again); the typed password lets the screen stay and cancel leaves it.
 */
public class PasswordCallback implements TabPasswordInputListener {
	private final Fragment fragment;
	private final int type;

	public PasswordCallback(Fragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onPasswordInput(String password) {
	}

	@Override
	public void onCancel() {
		switch (type) {
			case 1:
				fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
				break;
		}
	}
}
