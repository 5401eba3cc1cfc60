/*
 * Runs background sync through WorkManager. doWork either walks every stored user's message list,
 * or, on other input, requests message types and user info once. The message walk is chained
 * across calls: doWork starts fetchUserMessages at the last user, each request hands a
 * MessageListCallback the worker and its position, and advanceMessageSync counts users down
 * through pendingUserCount, moving to the previous index until the count reaches zero. The
 * fetchingMessages and requestedInitialData flags keep a repeat doWork on the same instance from
 * restarting work that is already under way.
 */
package hk.ralteto.schoolinkdev.workers;

import handlers.DeviceReregistrationTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import listeners.VerifyUserDeviceTask;

import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.message.Messages;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import java.util.List;
import java.util.WeakHashMap;

import requests.MessageTypesSyncCallback;
import requests.MessageTypeLoader;
import requests.VerifyUserDeviceCallback;
import requests.UserInfoCallback;

import callbacks.MessageTypesUpdatedTask;
import callbacks.MessageListCallback;

public class SyncWorker extends Worker {
    /**
     * Obtained from PreferenceHelper; advanceMessageSync writes firstTimeLogin here when a message
     * sync finishes.
     */
    public final SharedPreferences preferences;
    public boolean requestedInitialData = false;

    public boolean fetchingMessages = false;
    /**
     * Users still to finish in the current message sync; stays -1 until doWork starts one.
     */
    public int pendingUserCount = -1;


    public SyncWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
        preferences = PreferenceHelper.getSharedPreferences(context);
    }

    public static void verifyUserDevice(final SyncWorker worker) {
        Context context = worker.getApplicationContext();

        // Huawei devices keep their push token under a different preference key; the token is null
        // if none was stored.
        String prefTokenName = LocaleHelper.isHuaweiDevice(context) ? "hcm-token" : "gcm-token";
        String token = PreferenceHelper.getSharedPreferences(context).getString(prefTokenName, null);

        String cachedUdid = LocaleHelper.getDeviceId(context);
        // Built up front with the cached device id and token, then handed to
        // VerifyUserDeviceCallback for the verification reply.
        DeviceReregistrationTask registerAgain = new DeviceReregistrationTask(worker, cachedUdid, token, 29);

        AppUser defaultUser = AppUser.getDefaultUser();
        // Without a default user, no verification request is sent.
        if (defaultUser != null) {
            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("userID", Integer.toString(defaultUser.userID));
            params.put("udid", cachedUdid);

            APIHttpClient.post("/api/verifyUserDevice", params, new VerifyUserDeviceCallback(registerAgain));
        }
    }


    // Runs on a background thread: either syncs the message lists of all users or requests the initial data
    @Override
    public final Result doWork() {
        // With no default user there is nothing to sync, so the work fails.
        AppUser defaultUser = AppUser.getDefaultUser();
        if (defaultUser == null) {
            return Result.failure();
        }

        final Data data = getInputData();
        if (data.hasKeyWithValueOfType("fetchMessages", Boolean.class)) {
            if (this.fetchingMessages == false) {
                this.fetchingMessages = true;

               final boolean forceFeed = data.getBoolean("fetchMessages", false);

                List<AppUser> users = AppUser.getAllUsers();

                // For example, with three users the count starts at 3 and the walk starts at index
                // 2. Each advance lowers the count and steps back to index 1, then index 0, and
                // the sync ends when the count reaches 0.
                this.pendingUserCount = users.size();
                if (this.pendingUserCount > 0) {
                    this.fetchUserMessages(users, users.size() - 1, 0, forceFeed);
                }
            }
        } else if (requestedInitialData == false) {
            requestedInitialData = true;

            // This branch runs at most once per instance. It resets the loader before asking for
            // message types.
            MessageTypeLoader.reset(null);
            MessageTypesUpdatedTask callback = new MessageTypesUpdatedTask(this, 0);

            APIHttpClient.getJsonObject("/api/getMessageTypes", new MessageTypesSyncCallback(callback));

            VerifyUserDeviceTask verifyDevice = new VerifyUserDeviceTask(24, this);
            AppUser defaultUser2 = AppUser.getDefaultUser();
            if (defaultUser2 != null) {
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("userID", Integer.toString(defaultUser2.userID));
                APIHttpClient.post("/api/getUserInfo", params, new UserInfoCallback(verifyDevice));
            }
        }
        // Success is returned as soon as the requests are issued; this method does not wait for
        // any callback.
        return Result.success();
    }

    public final void broadcastUpdate(String reason) {
        // The reason is used as both key and value, so receivers can test for the key. setPackage
        // keeps the broadcast inside this app.
        Intent broadcastIntent = new Intent("hk.schoolink.network.data.action");
        broadcastIntent.putExtra(reason, reason);
        broadcastIntent.setPackage(this.getApplicationContext().getPackageName());
        this.getApplicationContext().sendBroadcast(broadcastIntent);
    }


    public final void fetchUserMessages(List users, int index, int page, boolean forceFeed) {
        // An out-of-range index issues no request.
        if (index >= 0 && index < users.size()) {
            AppUser user = (AppUser) users.get(index);
            AppUser defaultUser = AppUser.getDefaultUser();

            if (defaultUser == null) {
                this.fetchingMessages = false;
                return;
            }

            // A full fetch of page 0 first clears the user's stored messages, so the list is
            // rebuilt from the server. Later pages and forced updates keep what is stored.
            if (!forceFeed && page == 0)
                Messages.removeAllUserMessages(Integer.toString(user.userID));

            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("userID", Integer.toString(user.userID));
            params.put("defaultUserID", Integer.toString(defaultUser.userID));
            params.put("page", Integer.toString(page));
            params.put("lastUpdateTime", Messages.getLastUpdateTime(user.userID));

            // A forced sync uses the updated-list endpoint. Otherwise the full list is requested
            // for the given page.
            String service = forceFeed ? "/api/getUpdatedMessageList" : "/api/getMessageList";
            APIHttpClient.post(service, params, new MessageListCallback(this, users, index, page, forceFeed, user, defaultUser));
        }
    }

    public final void advanceMessageSync(List users, int index, boolean forceFeed) {
        // Called once per finished user. The call that brings the count to zero marks first login
        // done, broadcasts UPDATED_MESSAGES and clears fetchingMessages so a new sync can start.
        this.pendingUserCount--;
        if (this.pendingUserCount == 0) {
            this.preferences.edit().putBoolean("firstTimeLogin", false).apply();
            this.broadcastUpdate("UPDATED_MESSAGES");
            this.fetchingMessages = false;
        } else {
            // Steps back to the previous user at page 0, keeping the reverse order begun in
            // doWork.
            this.fetchUserMessages(users, index - 1, 0, forceFeed);
        }
    }
}
