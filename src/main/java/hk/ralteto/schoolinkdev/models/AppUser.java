/*
 * Stores the accounts the app knows about as ActiveAndroid rows keyed by the response's userID,
 * and answers permission questions for each of them. JSON enters through createOrUpdateUser, which
 * upserts one row. handleJSONArray replaces the set of related (non-default) users inside one
 * transaction: it deletes those that are gone, along with their messages, and upserts the rest
 * while keeping the default user's flag. Rows with isDefault set are read back through
 * getDefaultUser. Each flag method loads the matching AppUserTypes row by userTypeID on every call
 * and answers false when that row is missing.
 */
package hk.ralteto.schoolinkdev.models;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.models.message.Messages;

import com.activeandroid.ActiveAndroid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "AppUsers")
public class AppUser extends Model implements Serializable {

    /**
     * Unique in the table; createOrUpdateUser looks a row up by this value before saving, so a
     * repeated userID updates the existing row instead of inserting a second one.
     */
    @Column(name = "userID", unique = true)
    public int userID;

    /**
     * Matched against AppUserTypes.typeID by getUserType, so every permission method depends on
     * it.
     */
    @Column(name = "userTypeID")
    public int userTypeID;

    @Column(name = "username")
    public String username;

    @Column(name = "nameEng")
    public String nameEng;

    @Column(name = "nameChi")
    public String nameChi;

    @Column(name = "nameSChi")
    public String nameSChi;

    @Column(name = "preferredLanguage")
    public String preferredLanguage;

    @Column(name = "apiToken")
    public String apiToken;

    @Column(name = "isGuest")
    public boolean isGuest;

    /**
     * Set only through the isDefault argument of createOrUpdateUser, never from JSON; queries
     * compare it with 1 and 0 because ActiveAndroid stores booleans as integers.
     */
    @Column(name = "isDefault")
    public boolean isDefault;

    /**
     * Keeps its stored value when a response omits the key; read by checkNewGroupMessage.
     */
    @Column(name = "hasNewGroupMessage")
    public boolean hasNewGroupMessage;

    @Column(name = "userPic")
    public String userPic;

    /**
     * Upserts a related user with isDefault false; an existing default user passed here loses its
     * default flag.
     */
    public static AppUser createUser(JsonObject json) throws JSONException {
        return createOrUpdateUser(json, false);
    }

    /**
     * Finds the row by userID or starts a new one, copies the fields from the JSON and saves, so a
     * second call with the same userID updates in place. userID, userTypeID, username, nameEng,
     * preferredLanguage and isGuest must hold non-null values. nameChi, nameSChi, userPic and
     * apiToken may hold JSON null, which is stored as an empty string.
     */
    public static AppUser createOrUpdateUser(JsonObject json, boolean isDefault) {
        From conditions = new From(AppUser.class, new Select());

        conditions.where(
                "userID = ?",
                json.get("userID").getAsInt()
        );
        AppUser user = conditions.executeSingle();

        if(user == null)
            user = new AppUser();
        user.userID = json.get("userID").getAsInt();
        user.userTypeID = json.get("userTypeID").getAsInt();
        user.username = json.get("username").getAsString();
        user.nameEng = json.get("nameEng").getAsString();
        user.nameChi = (json.get("nameChi") instanceof JsonNull) ? "" : json.get("nameChi").getAsString();
        user.nameSChi = (json.get("nameSChi") instanceof JsonNull) ? "" : json.get("nameSChi").getAsString();
        user.preferredLanguage = json.get("preferredLanguage").getAsString();
        // Only the integer 1 means guest; 0, 2 or any other value gives false.
        user.isGuest = json.get("isGuest").getAsInt() == 1;
        user.isDefault = isDefault;
        // Optional key: when it is absent, the previous value stays, and that value is false for a
        // newly created row.
        if(json.has("hasNewGroupMessage"))
            user.hasNewGroupMessage = json.get("hasNewGroupMessage").getAsInt() == 1;
        user.userPic = (json.get("userPic") instanceof JsonNull) ? "" : json.get("userPic").getAsString();
        user.apiToken = (json.get("apiToken") instanceof JsonNull) ? "" : json.get("apiToken").getAsString();

        // ActiveAndroid's save inserts a new row or updates the loaded one by its local id.
        user.save();

        return user;
    }

    /**
     * Same upsert, but it marks the row as default; isDefault is not cleared on other rows, so
     * getDefaultUser relies on only one row being flagged.
     */
    public static void updateDefaultUser(JsonObject json) {
        createOrUpdateUser(json, true);
    }

    /**
     * Syncs related users with the full list in a response. Example: stored related IDs 5,7,9 and
     * response IDs 7,9,12 delete 5 and its messages, then upsert 7, 9 and 12. An empty response
     * deletes every related user. Any exception is printed and swallowed, and endTransaction then
     * rolls back all the deletes and saves, leaving the caller unaware.
     */
    public static void handleJSONArray(JsonArray jsonArray) {
        List<AppUser> oldUsers = getRelatedUsers();
        ArrayList<Integer> oldUserIDs = new ArrayList<>();
        ArrayList<Integer> newUserIDs = new ArrayList<>();
        ArrayList<Integer> userIDsToDelete = new ArrayList<>();
        ArrayList<Integer> userIDsToInsert = new ArrayList<>();

        // Collect the userIDs of the currently stored related users
        for(AppUser user : oldUsers) {
            oldUserIDs.add(user.userID);
            userIDsToDelete.add(user.userID);
        }

        // JSON array containing all related users
        List<JsonElement> array = jsonArray.asList();

        // Collect the userIDs of all related users in the response
        for(int i = 0; i < array.size(); ++i) {
            // Get current user object
            JsonObject currentUserObj = jsonArray.get(i).getAsJsonObject();
            int currentUserID = currentUserObj.get("userID").getAsInt();

            newUserIDs.add(currentUserID);
            userIDsToInsert.add(currentUserID);
        }

        // Work out which userIDs are gone and which are new, if the response has any user
        if(array.size() > 0) {
            userIDsToDelete.removeAll(newUserIDs);
            userIDsToInsert.removeAll(oldUserIDs);
        } else
            userIDsToInsert.clear();

        ActiveAndroid.beginTransaction();

        try {

            if(userIDsToDelete.size() > 0) {

                // Remove users that are no longer related, along with their messages
                String userIDs = TextUtils.join(",", userIDsToDelete);
                From conditions = new From(AppUser.class, new Delete());

                // The IDs are integers joined by commas, so 5 and 11 give userID IN (5,11); the
                // same string goes to Messages.removeAllUserMessages.
                conditions.where("userID IN (" + userIDs + ")");
                conditions.execute();

                Messages.removeAllUserMessages(userIDs);
            }

            // getRelatedUsers excludes isDefault rows, so the default user is never in the delete
            // list above.
            AppUser defaultUser = getDefaultUser();

            for(int i = 0; i < array.size(); ++i) {
                // A response entry that matches the default user's userID is saved with isDefault
                // true, so the sync does not turn the default account into a related user.
                if(jsonArray.get(i).getAsJsonObject().get("userID").getAsInt() == defaultUser.userID)
                    createOrUpdateUser(jsonArray.get(i).getAsJsonObject(), true);
                else
                    createOrUpdateUser(jsonArray.get(i).getAsJsonObject(), false);
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {

            ActiveAndroid.endTransaction();
        }

        oldUserIDs.clear();
        newUserIDs.clear();
        userIDsToDelete.clear();
        userIDsToInsert.clear();
    }

    /**
     * True when at least one non-default row exists; it loads the whole list to count it.
     */
    public static boolean hasRelatedUsers() {
        List<AppUser> users = getRelatedUsers();

        return users.size() > 0;
    }

    public static List<AppUser> getAllUsers() {
        From conditions = new From(AppUser.class, new Select());

        // Ascending local row id, which follows the order in which rows were first saved.
        conditions.orderBy = "id ASC";
        return conditions.execute();
    }

    public static List<AppUser> getRelatedUsers() {
        From conditions = new From(AppUser.class, new Select());

        // 0 selects related users here; getDefaultUser uses 1.
        conditions.where(
                "isDefault = ?",
                0
        );
        conditions.orderBy = "id ASC";
        return conditions.execute();
    }

    public static AppUser getDefaultUser() {
        From conditions = new From(AppUser.class, new Select());

        conditions.where(
                "isDefault = ?",
                1
        );
        // First row with isDefault set, or null when none is stored.
        return conditions.executeSingle();
    }

    public static AppUser findUser(int userID) {
        From conditions = new From(AppUser.class, new Select());

        conditions.where(
                "userID = ?",
                userID
        );
        // Null when no row has this userID.
        return conditions.executeSingle();
    }

    public static List<AppUser> findUsers(String userIDs) {
        From conditions = new From(AppUser.class, new Select());

        // userIDs goes into the SQL text as is, so it must be a comma-separated list of numbers
        // such as "3,8".
        conditions.where("userID IN (" + userIDs + ")");
        return conditions.execute();
    }

    /**
     * Returns 1 or 0 from the default user's hasNewGroupMessage; a default user must already be
     * stored.
     */
    public static int checkNewGroupMessage() {
        AppUser defaultUser = getDefaultUser();

        return defaultUser.hasNewGroupMessage ? 1 : 0;
    }

    // Get user permission/user type of a given user
    public AppUserTypes getUserType() {
        // Queried afresh on every call, so a type refreshed by AppUserTypes.handleJSONArray takes
        // effect at once; null when no type has this typeID.
        From conditions = new From(AppUserTypes.class, new Select());

        conditions.where(
                "typeID = ?",
                userTypeID
        );
        return conditions.executeSingle();
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(nameEng, nameChi, nameSChi);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * This method and each flag method below follow one pattern: load the type with getUserType,
     * return false when no type row matches, otherwise return the type's corresponding flag.
     */
    public boolean canSubmitHomework() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canSubmitHomework;
    }

    public boolean canManageHomework() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canManageHomework;
    }

    public boolean canSendEmergency() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canSendEmergency;
    }

    public boolean canBookResources() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canBookResources;
    }

    public boolean canSendMessage() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canSendMessage;
    }

    public boolean canTeachCourse() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canTeachCourse;
    }

    public boolean canTakeCourse() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canTakeCourse;
    }

    public boolean canApplyLeave() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canApplyLeave;
    }

    public boolean canViewLeaveRecords() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canViewLeaveRecord;
    }

    public boolean canMarkAttendance() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canMarkAttendance;
    }

    public boolean canTakeAttendance() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canTakeAttendance;
    }

    public boolean canApplyPortfolio() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canApplyPortfolio;
    }

    public boolean canManagePortfolio() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canManagePortfolio;
    }

    public boolean canViewPortfolio() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canViewPortfolio;
    }

    public boolean canLogout() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canLogout;
    }

    public boolean hideUserTab() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.hideUserTab;
    }

    public boolean showTypeInUserTab() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.showTypeInUserTab;
    }

    public boolean isReplyConfirm() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.isReplyConfirm;
    }

    /**
     * When the type has a viewMessageTypes list, that list alone decides. It is split on commas
     * and compared with type as exact text, so "1,3,10" allows 10 but not 0 or 11, and "1, 3" does
     * not allow 3 because of the space. Only a null list falls back to the canViewStatus flag.
     */
    public boolean canViewStatus(int type) {
        final AppUserTypes userType = getUserType();

        if (userType != null && userType.viewMessageTypes != null) {
            final List<String> messageTypes = Arrays.asList(userType.viewMessageTypes.split(","));

            return messageTypes.contains(Integer.toString(type));
        }

        return userType != null && userType.canViewStatus;
    }

    /**
     * Same rule as canViewStatus, using replyMessageTypes and falling back to the canReplyMessage
     * flag.
     */
    public boolean canReplyMessage(int type) {
        final AppUserTypes userType = getUserType();

        if (userType != null && userType.replyMessageTypes != null) {
            final List<String> messageTypes = Arrays.asList(userType.replyMessageTypes.split(","));

            return messageTypes.contains(Integer.toString(type));
        }

        return userType != null && userType.canReplyMessage;
    }

    public boolean canApplyTeacherLeave() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canApplyTeacherLeave;
    }

    public boolean canEnrollActivity() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canEnrollActivity;
    }

    public boolean canTakeStamp() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canTakeStamp;
    }

    public boolean canMarkStamp() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canMarkStamp;
    }

    public boolean canMakePayment() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canMakePayment;
    }

    public boolean canViewClassPayment() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canViewClassPayment;
    }

    public boolean canChatMessage() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canChatMessage;
    }

    public boolean canJoinParenting() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canJoinParenting;
    }

    public boolean canChangePassword() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canChangePassword;
    }

    public boolean canViewContactRecord() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canViewContactRecord;
    }

    public boolean canCreateContactRecord() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canCreateContactRecord;
    }

    public boolean canMarkEvaluation() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canMarkEvaluation;
    }

    public boolean canManageECA() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canManageECA;
    }

    public boolean canGroupMessage() {
        final AppUserTypes userType = getUserType();

        return userType != null && userType.canGroupMessage;
    }
}
