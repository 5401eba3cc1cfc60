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
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.P_2;

import chat.ChatFragment;

import collect.CollectionUtils;
import collect.EmptySet;

import com.google.firebase.messaging.FirebaseMessaging;

import firebase.AppInstance;
import firebase.DataSerializer;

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

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import jobs.DownloadCallback;
import jobs.WorkScheduler;

import launchers.PermissionResultCallback;
import launchers.TokenFetchTask;
import launchers.WorkRequestBuilder;

import managers.UpdateCheckHandler;
import managers.UpdateManager;

import messagedetail.MessageDetailFragment;
import messagedetail.PasswordCallback;

import messagetypes.MessageTypeFragment;

import netrequest.NetworkRequestSpec;

import permissions.PermissionUtil;

import playservices.PlayServicesChecker;
import playservices.PlayServicesFlags;
import playservices.PlayServicesVersion;

import receivers.ActivityReceiver;
import receivers.DialogTask;

import session.SessionManager;

import tabs.Tab;

import tasks.CompletionListener;
import tasks.ExecutorHolder;
import tasks.MainThreadExecutor;
import tasks.TaskResult;
import tasks.TaskSource;

import transport.TransportProvider;

import utils.ActivityHooks;

import work.NetworkType;
import work.WorkConstraints;
import work.WorkData;
import work.WorkRequest;

import workspec.WorkSpec;

public class MainActivity extends BaseActionBarActivity {
	private SharedPreferences prefs;
	private UpdateManager updateManager;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1972;

	private BroadcastReceiver pushReceiver = new ActivityReceiver(this, 0);
	private BroadcastReceiver networkReceiver = new ActivityReceiver(this, 1);

	/**
	 * Registered as a field initializer because an activity result launcher must be registered
	 * before the activity reaches STARTED.
	 */
	private final ActivityResultLauncher requestPermissionLauncher =
			registerForActivityResult(new P_2(2), new PermissionResultCallback(15, this));

	/**
	 * On API 33 and above, the token is fetched here only if the permission is already granted.
	 * Otherwise it is fetched once the launcher reports a grant. Below 33 there is no runtime
	 * notification permission.
	 */
	private void askNotificationPermission() {
		// This is only necessary for API level >= 33 (TIRAMISU)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (PermissionUtil.check(this, Manifest.permission.POST_NOTIFICATIONS) ==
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

	/**
	 * Static entry point for the permission callback. The Boolean is unboxed in
	 * requestFcmTokenIfGranted, so a null result would throw NullPointerException.
	 */
	public static void onPermissionResult(MainActivity activity, Boolean res) {
		activity.requestFcmTokenIfGranted(res);
	}

	private void requestFcmTokenIfGranted(Boolean isGranted) {
		if (isGranted) {
			getFCMPushToken();
		}
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Every context this activity runs on goes through DialogTask.wrap. This has to happen
		// before super, because a base context can be attached only once.
		super.attachBaseContext(DialogTask.wrap(newBase));
	}

	public void checkGooglePlayService() {
		PlayServicesChecker availability = PlayServicesChecker.INSTANCE;
		// Determine status and handle it
		int status = availability.getStatus(MainActivity.this, PlayServicesVersion.VERSION_CODE);
		// Status 0 means there is nothing to do. Only the listed codes show a dialog; any other
		// status is ignored silently. The dialog's outcome comes back in onActivityResult under
		// PLAY_SERVICES_RESOLUTION_REQUEST.
		if (status != 0) {
			AtomicBoolean errorFlag = PlayServicesFlags.enabled;
			switch (status) {
				// user-resolvable error codes
				case 1:
				case 2:
				case 3:
				case 9:
					availability.getErrorDialog(MainActivity.this, status, PLAY_SERVICES_RESOLUTION_REQUEST, null).show();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Needs prefs, which is assigned in onCreate. Only the firstTimeLogin key is removed, and
	 * apply() writes asynchronously.
	 */
	public void clearPreference() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("firstTimeLogin");
		editor.apply();
	}

	/**
	 * Queues one SyncWorker run that waits for a connected network and receives fetchMessages as
	 * input. The "sync_work" tag lets callers find or cancel these runs as a group.
	 */
	public void fetchMessages(boolean fetchMessages) {
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("fetchMessages", fetchMessages);
		WorkData inputData = new WorkData(data);
		DataSerializer.validate(inputData);
		Object defaultRequest = NetworkRequestSpec.DEFAULT;

		LinkedHashSet triggers = new LinkedHashSet<>();
		NetworkRequestSpec networkRequest = new NetworkRequestSpec(null);
		// Content URI triggers exist only from API 24. Before that an empty set is used, and the
		// trigger set is empty here either way.
		Set contentUris = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? CollectionUtils.toSet(triggers) : EmptySet.INSTANCE;
		Object defaultConstraints = WorkConstraints.NONE;

		WorkConstraints constraints = new WorkConstraints(networkRequest, NetworkType.CONNECTED, false, false, false, false, -1L, -1L, contentUris);
		WorkRequestBuilder builder = new WorkRequestBuilder(SyncWorker.class);
		WorkSpec workSpec = (WorkSpec) builder.workSpec;
		workSpec.input = inputData;
		workSpec.constraints = constraints;
		((LinkedHashSet) builder.tags).add("sync_work");
		WorkRequest request = builder.build();

		WorkScheduler.getInstance(this).enqueue(request);
	}

	public void forceLogout() {
		// The session is reset before the task is queued. The application scheduler has a single
		// thread, so the task runs after anything already queued on it.
		SessionManager.reset(application, 0);
		application.scheduler.execute(new ActivityTask(3, this));
	}

	public void getFCMPushToken() {
		TransportProvider firebaseProvider = FirebaseMessaging.k;
		FirebaseMessaging messaging;
		synchronized (FirebaseMessaging.class) {
			messaging = FirebaseMessaging.getInstance(AppInstance.getDefault());
		}
		messaging.getClass();
		TaskSource taskCompletionSource = new TaskSource();
		// The token is fetched on the messaging executor. The callback is added with the
		// main-thread executor, so DownloadCallback runs on the main thread.
		messaging.f.execute(new TokenFetchTask(messaging, 0, taskCompletionSource));

		TaskResult registrationTask = taskCompletionSource.task;
		DownloadCallback callback = new DownloadCallback(16, this);
		registrationTask.getClass();
		MainThreadExecutor executorFactory = ExecutorHolder.mainThread;

		registrationTask.listenerQueue.add(new CompletionListener(executorFactory, callback));
		registrationTask.flushIfComplete();
	}

	public void getHMSPushToken() {
		// The HMS token request runs on its own thread, so it stays off the main thread.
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
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The tag and id must match those used when the notification was posted, or nothing is
		// cancelled.
		manager.cancel("SchooLinkLog", 0);

		// Asked on every launch while the permission is missing, on HMS and GMS devices alike. On
		// GMS devices, askNotificationPermission checks the permission again.
		if (Build.VERSION.SDK_INT >= 33) {
			if (PermissionUtil.check(this, Manifest.permission.POST_NOTIFICATIONS)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.POST_NOTIFICATIONS},
						1);
			}
		}

		updateManager = new UpdateManager();
		// The activity must be set before the update check below, because its handler works
		// through updateManager.
		updateManager.activity = this;

		APIHttpClient.getJsonObject("/api/checkUpdates", new UpdateCheckHandler(updateManager));
		// Anything that uses prefs, such as clearPreference, must not run before this line.
		prefs = PreferenceHelper.getSharedPreferences(this);

		// HMS is checked first, so a device offering both services never takes the GMS path.
		if (LocaleHelper.isHmsAvailable(this)) {
			getHMSPushToken();
		} else if (LocaleHelper.isGmsAvailable(this)) {
			checkGooglePlayService();
			askNotificationPermission();
		}
		// Sent on every create, whatever push provider was chosen.
		sendBroadcast(new Intent(this, PushBootReceiver.class));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registrations in onResume. The IllegalArgumentException thrown for a
		// receiver that is not registered is swallowed.
		try {
			unregisterReceiver(this.networkReceiver);
			unregisterReceiver(this.pushReceiver);
		} catch (IllegalArgumentException ignored) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		DialogTask.wrap(this.getBaseContext());

		// On each resume, the visible message screen asks for the password again when its type
		// requires one and the default user can reply. A default user must exist at this point.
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
			if (message != null) {
				messageType = message.getMessageType();
			} else {
				// Message not loaded yet: its ids are read from the fragment arguments, and a
				// missing key reads as 0. If the message is not stored locally, the type id in
				// "MessageType" is used instead.
				fragment.messageID = fragment.getArguments().getInt("Message");
				fragment.userID = fragment.getArguments().getInt("USER");
				Messages m = Messages.findMessage(fragment.messageID, fragment.userID);
				if (m != null) {
					messageType = m.getMessageType();
				} else {
					messageType = MessageTypes.findMessageType(fragment.getArguments().getInt("MessageType"));
				}
			}

			if (messageType != null && messageType.enablePasswordValidation && AppUser.getDefaultUser().canReplyMessage(messageType.messageTypeID)) {
				fragment = (MessageDetailFragment) this.mContent;
				fragment.showPasswordInputDialog();
			}
		}

		// Registered here and removed in onPause, so both receivers get broadcasts only while this
		// activity is in the foreground.
		IntentFilter intent = new IntentFilter("hk.schoolink.network.data.action");
		registerPackageReceiver(networkReceiver, intent);
		registerPackageReceiver(pushReceiver, new IntentFilter("hk.schoolink.push.action"));

		ActivityHooks.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTabSelected(Tab tab) {
		super.onTabSelected(tab);

		CustomerInfo customerInfo = application.getCustomerInfo();
		AppUser user = AppUser.getDefaultUser();

		int tabId = tab.id;
		if (customerInfo != null && user != null) {
			if (tabId == R.id.messages_tab || tabId == R.id.all_message_tab) {
				switchContent(new MessagesFragment());
			}

			if (customerInfo.hasChatModule() && user.canChatMessage() && (tabId == R.id.unread_chat_message_tab || tabId == R.id.chat_message_tab)) {
				switchContent(new ChatFragment());
			}

			if (customerInfo.hasGroupMessageModule() && user.canGroupMessage() && tabId == R.id.group_message_tab) {
				switchContent(new GroupMessagesFragment());
			}
		}
	}

	@Override
	public void showNextContent() {
		super.showNextContent();

		// Tabs are built once, only while the tab layout is empty. tabsEnabledForCustomer has
		// already ensured that customerInfo is not null.
		if (((this.mContent instanceof MessagesFragment) || (this.mContent instanceof ChatFragment)) && this.tabsEnabledForCustomer() && this.mTabLayout.getTabCount() == 0) {
			CustomerInfo customerInfo = application.getCustomerInfo();
			// This package always gets these two tabs, without the module checks used in the other
			// branch.
			if (getApplicationContext().getPackageName().equals("hk.mobilink.princejewellerywatch")) {
				this.addTabItem(R.id.all_message_tab, R.drawable.statistic);
				this.addTabItem(R.id.chat_message_tab, R.drawable.chat);
			} else {
				this.addTabItem(R.id.messages_tab, R.drawable.statistic);
				if (customerInfo.hasChatModule()) {
					this.addTabItem(R.id.unread_chat_message_tab, R.drawable.chat);
				}
				if (customerInfo.hasGroupMessageModule()) {
					this.addTabItem(R.id.group_message_tab, R.drawable.more);
				}
			}
			this.setUpTablayout();
		}
	}

	/**
	 * True when the customer has at least one of the chat or group modules and the user may use at
	 * least one of them. These need not be the same feature.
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
