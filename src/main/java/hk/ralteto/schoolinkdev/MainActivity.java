/*
 * Runs the app's main screen. On creation it clears a log notification, handles the notification
 * permission and starts an update check. It then gets a push token from HMS when that is
 * available, and otherwise from Firebase after checking Google Play services. onResume asks again
 * for a message-type password when the shown fragment needs one, registers the push and network
 * receivers that onPause unregisters, and refreshes tab badges. showNextContent builds the tabs
 * once, and onTabSelected maps each tab id back to a fragment.
 */
package hk.ralteto.schoolinkdev;

import actions.ActivityTask;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import chat.ChatFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import groupmessages.GroupMessagesFragment;

import hk.ralteto.schoolinkdev.base.BaseActionBarActivity;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.fragments.messages.MessageListTabFragment;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;
import hk.ralteto.schoolinkdev.models.message.Messages;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.push.PushBootReceiver;
import hk.ralteto.schoolinkdev.workers.SyncWorker;

import hms.HmsTokenThread;

import jobs.PushTokenListener;

import managers.UpdateCheckHandler;
import managers.UpdateManager;

import messagedetail.MessageDetailFragment;
import messagedetail.PasswordCallback;

import messagetypes.MessageTypeFragment;

import receivers.ActivityReceiver;
import receivers.LocaleWrapper;

import session.SessionManager;

public class MainActivity extends BaseActionBarActivity {
	/**
	 * Set in onCreate; clearPreference dereferences it, so it must not be called before onCreate
	 * has run.
	 */
	private SharedPreferences prefs;
	private UpdateManager updateManager;

	/**
	 * Request code handed to the Play services error dialog; onActivityResult matches it to
	 * rebroadcast to PushBootReceiver after a successful resolution.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1972;

	/**
	 * Registered in onResume for the push action and unregistered in onPause, so its registration
	 * spans the resumed period.
	 */
	private BroadcastReceiver pushReceiver = new ActivityReceiver(this, 0);
	private BroadcastReceiver networkReceiver = new ActivityReceiver(this, 1);

	/**
	 * Registered in a field initializer because registerForActivityResult must be called before
	 * the activity is started; the grant result is routed through onPermissionResult.
	 */
	private final ActivityResultLauncher requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), res -> onPermissionResult(this, res));

	/**
	 * Fetches the Firebase token at once when notifications are already allowed or the platform
	 * has no runtime notification permission; otherwise it asks, and a later grant fetches the
	 * token through requestFcmTokenIfGranted.
	 */
	private void askNotificationPermission() {
		// This is only necessary for API level >= 33 (TIRAMISU)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
					PackageManager.PERMISSION_GRANTED) {
				// FCM SDK (and your app) can post notifications.
				getFCMPushToken();
			} else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
			} else {
				// Directly ask for the permission
				requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
			}
		} else {
			getFCMPushToken();
		}
	}

	public static void onPermissionResult(MainActivity activity, Boolean res) {
		activity.requestFcmTokenIfGranted(res);
	}

	/**
	 * Does nothing on denial, so no Firebase token is requested until a later grant.
	 */
	private void requestFcmTokenIfGranted(Boolean isGranted) {
		if (isGranted) {
			getFCMPushToken();
		}
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Every context this activity runs on goes through LocaleWrapper.wrap. This has to happen
		// before super, because a base context can be attached only once.
		super.attachBaseContext(LocaleWrapper.wrap(newBase));
	}

	public void checkGooglePlayService() {
		GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		// Determine status and handle it
		int status = availability.isGooglePlayServicesAvailable(MainActivity.this);
		// SUCCESS means there is nothing to do. Only the listed codes show a dialog; any other
		// status is ignored silently. The dialog's outcome comes back in onActivityResult under
		// PLAY_SERVICES_RESOLUTION_REQUEST.
		if (status != ConnectionResult.SUCCESS) {
			switch (status) {
				// user-resolvable error codes
				case ConnectionResult.SERVICE_MISSING:
				case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				case ConnectionResult.SERVICE_DISABLED:
				case ConnectionResult.SERVICE_INVALID:
					availability.getErrorDialog(MainActivity.this, status, PLAY_SERVICES_RESOLUTION_REQUEST, null).show();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Removes only the firstTimeLogin key; all other stored preferences stay.
	 */
	public void clearPreference() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("firstTimeLogin");
		editor.apply();
	}

	/**
	 * Enqueues a one-off SyncWorker that waits for a connected network, passes the flag under the
	 * key fetchMessages and is tagged sync_work; each call enqueues a separate request rather than
	 * replacing a pending one.
	 */
	public void fetchMessages(boolean fetchMessages) {
		Data.Builder data = new Data.Builder();
		data.putBoolean("fetchMessages", fetchMessages);
		Data inputData = data.build();

		Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
		OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SyncWorker.class);
		builder.setInputData(inputData);
		builder.setConstraints(constraints);
		builder.addTag("sync_work");
		WorkRequest request = builder.build();

		WorkManager.getInstance(this).enqueue(request);
	}

	/**
	 * Resets the session first, then hands the follow-up task to the application's scheduler, so
	 * that task runs after the reset and off the calling thread.
	 */
	public void forceLogout() {
		SessionManager.reset(application, 0);
		application.scheduler.execute(new ActivityTask(3, this));
	}

	/**
	 * Asks Firebase for the current registration token and passes the completed task to
	 * PushTokenListener.
	 */
	public void getFCMPushToken() {
		FirebaseMessaging messaging;
		synchronized (FirebaseMessaging.class) {
			messaging = FirebaseMessaging.getInstance();
		}
		messaging.getClass();
		// The callback is added with the main-thread executor, so PushTokenListener runs on the
		// main thread.
		Task<String> registrationTask = messaging.getToken();
		PushTokenListener callback = new PushTokenListener(16, this);
		registrationTask.getClass();

		registrationTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, callback);
	}

	/**
	 * Starts a new HmsTokenThread on each call, so the HMS token is fetched away from the main
	 * thread.
	 */
	public void getHMSPushToken() {
		new HmsTokenThread(2, this).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Check for PlayService Request Code
		if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST && resultCode == RESULT_OK) {
			sendBroadcast(new Intent(this, PushBootReceiver.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the notification posted with tag SchooLinkLog and id 0 whenever the main screen
		// is created.
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel("SchooLinkLog", 0);

		// Asked on every launch while the permission is missing. On the GMS path below,
		// askNotificationPermission asks instead, so that a grant fetches the token.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (LocaleHelper.isHmsAvailable(this) || !LocaleHelper.isGmsAvailable(this))) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.POST_NOTIFICATIONS},
						1);
			}
		}

		// The update manager gets this activity before the check starts, so UpdateCheckHandler can
		// reach it when /api/checkUpdates answers.
		updateManager = new UpdateManager();
		updateManager.activity = this;

		APIHttpClient.getJsonObject("/api/checkUpdates", new UpdateCheckHandler(updateManager));
		prefs = PreferenceHelper.getSharedPreferences(this);

		// HMS takes precedence: on a device with both, only the HMS token is fetched and the Play
		// services check is skipped.
		if (LocaleHelper.isHmsAvailable(this)) {
			getHMSPushToken();
		} else if (LocaleHelper.isGmsAvailable(this)) {
			checkGooglePlayService();
			askNotificationPermission();
		}
		// Sent on every creation, whichever push path ran, as an explicit intent to
		// PushBootReceiver.
		sendBroadcast(new Intent(this, PushBootReceiver.class));
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch keeps onPause from crashing in that case.
		try {
			unregisterReceiver(this.networkReceiver);
			unregisterReceiver(this.pushReceiver);
		} catch (IllegalArgumentException ignored) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		LocaleWrapper.wrap(this.getBaseContext());

		// Asks for the message-type password each time the activity returns to the foreground.
		// This happens only when the shown fragment's type requires password validation and the
		// default user may reply under that type.
		if (this.mContent instanceof hk.ralteto.schoolinkdev.fragments.messages.MessageListTabFragment) {
			MessageListTabFragment fragment = (MessageListTabFragment) this.mContent;
			MessageTypes messageType = fragment.getMessageType();
			if (messageType != null && messageType.enablePasswordValidation && AppUser.getDefaultUser().canReplyMessage(messageType.messageTypeID)) {
				fragment.showPasswordInputDialog();
			}
		} else if (this.mContent instanceof MessageTypeFragment) {
			MessageTypeFragment fragment = (MessageTypeFragment) this.mContent;
			MessageTypes messageType = fragment.messageType;
			if (messageType != null && messageType.enablePasswordValidation && AppUser.getDefaultUser().canReplyMessage(messageType.messageTypeID)) {
				MessageTypeFragment f = (MessageTypeFragment) this.mContent;
				f.getClass();
				PasswordCallback validationCallback = new PasswordCallback(f, 1);
				UIHelpers.showMessageListTabPasswordInputDialog(f.getActivity(), validationCallback);
			}
		} else if (this.mContent instanceof MessageDetailFragment) {
			MessageDetailFragment fragment = (MessageDetailFragment) this.mContent;
			Messages message = fragment.message;
			MessageTypes messageType = null;
			// When no message is loaded, the ids come from the fragment arguments. The stored
			// message's type is used if that message is found; otherwise the type is looked up by
			// the MessageType argument.
			if (message != null) {
				messageType = message.getMessageType();
			} else {
				fragment.messageID = fragment.getArguments().getInt("Message");
				fragment.userID = fragment.getArguments().getInt("USER");
				Messages storedMessage = Messages.findMessage(fragment.messageID, fragment.userID);
				if (storedMessage != null) {
					messageType = storedMessage.getMessageType();
				} else {
					messageType = MessageTypes.findMessageType(fragment.getArguments().getInt("MessageType"));
				}
			}

			if (messageType != null && messageType.enablePasswordValidation && AppUser.getDefaultUser().canReplyMessage(messageType.messageTypeID)) {
				fragment = (MessageDetailFragment) this.mContent;
				fragment.showPasswordInputDialog();
			}
		}

		// Registered on every resume to pair with the unregistering in onPause.
		IntentFilter networkFilter = new IntentFilter("hk.schoolink.network.data.action");
		registerPackageReceiver(networkReceiver, networkFilter);
		registerPackageReceiver(pushReceiver, new IntentFilter("hk.schoolink.push.action"));

		UIHelpers.updateTabBadges(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		super.onTabSelected(tab);

		CustomerInfo customerInfo = application.getCustomerInfo();
		AppUser user = AppUser.getDefaultUser();

		int tabId = tab.getId();
		// Without customer info or a default user, no tab switches content; the checks below are
		// not chained, but the five tab ids are distinct resources, so a tab matches at most one.
		if (customerInfo != null && user != null) {
			if (tabId == R.string.menu_messages || tabId == R.string.all_message_tab) {
				switchContent(new MessagesFragment());
			}

			// The chat and group tabs switch content only if the customer has the module and the
			// user holds the matching right.
			if (customerInfo.hasChatModule() && user.canChatMessage() && (tabId == R.string.menu_chat || tabId == R.string.chat_message_tab)) {
				switchContent(new ChatFragment());
			}

			if (customerInfo.hasGroupMessageModule() && user.canGroupMessage() && tabId == R.string.menu_all_groups) {
				switchContent(new GroupMessagesFragment());
			}
		}
	}

	@Override
	public void showNextContent() {
		super.showNextContent();

		// Tabs are built only once, while the tab layout is still empty, the shown content is a
		// MessagesFragment or ChatFragment and tabsEnabledForCustomer holds.
		if (((this.mContent instanceof MessagesFragment) || (this.mContent instanceof ChatFragment)) && this.tabsEnabledForCustomer() && this.mTabLayout.getTabCount() == 0) {
			CustomerInfo customerInfo = application.getCustomerInfo();
			// One specific package name gets a fixed pair of tabs with its own labels; every other
			// build gets the messages tab plus a chat tab or a groups tab for each enabled module.
			if (getApplicationContext().getPackageName().equals("hk.mobilink.princejewellerywatch")) {
				this.addTabItem(R.string.all_message_tab, R.drawable.statistic);
				this.addTabItem(R.string.chat_message_tab, R.drawable.chat);
			} else {
				this.addTabItem(R.string.menu_messages, R.drawable.statistic);
				if (customerInfo.hasChatModule()) {
					this.addTabItem(R.string.menu_chat, R.drawable.chat);
				}
				if (customerInfo.hasGroupMessageModule()) {
					this.addTabItem(R.string.menu_all_groups, R.drawable.more);
				}
			}
			this.setUpTablayout();
		}
	}

	/**
	 * True only when the customer has at least one of the chat and group modules and the default
	 * user can use at least one of them; for example, a customer with only chat and a user with
	 * only group rights still gives true.
	 */
	public boolean tabsEnabledForCustomer() {
		CustomerInfo customerInfo = application.getCustomerInfo();
		if (customerInfo == null || (!customerInfo.hasChatModule() && !customerInfo.hasGroupMessageModule())) {
			return false;
		}
		AppUser user = AppUser.getDefaultUser();
		if (user == null || (!user.canChatMessage() && !user.canGroupMessage())) {
			return false;
		}
		return true;
	}
}
