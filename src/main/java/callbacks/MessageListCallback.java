package callbacks;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.message.Messages;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.workers.SyncWorker;

import java.util.List;

/**
 * Stores one page of a user's message list ("data" is the page) and asks for the next page; an
 * empty page, a failed response or an error moves the sync on to the next user.
 */
public class MessageListCallback implements APIHttpClient.FutureCallback<JsonObject> {
    private final SyncWorker worker;
    private final List users;
    private final int index;
    private final int page;
    private final boolean forceFeed;

    // user and defaultUser are the ones the request was made for; the response names its users.
    public MessageListCallback(SyncWorker worker, List users, int index, int page, boolean forceFeed, AppUser user, AppUser defaultUser) {
        this.worker = worker;
        this.users = users;
        this.index = index;
        this.page = page;
        this.forceFeed = forceFeed;
    }

    @Override
    public void onGetData(int statusCode, JsonObject json) {
        JsonArray messages = json.get("success").getAsBoolean() ? json.getAsJsonArray("data") : null;
        if (messages != null && messages.size() > 0) {
            // The type argument is not used by handleMultipleMessages; each entry names its own.
            Messages.handleMultipleMessages(0, messages);
            worker.fetchUserMessages(users, index, page + 1, forceFeed);
        } else {
            worker.advanceMessageSync(users, index, forceFeed);
        }
    }

    @Override
    public void onException(int statusCode, Exception error) {
        error.printStackTrace();
        worker.advanceMessageSync(users, index, forceFeed);
    }
}
