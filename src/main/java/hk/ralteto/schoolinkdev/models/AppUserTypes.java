/*
 * Keeps one ActiveAndroid row per user type, holding the localized names and the permission flags
 * that AppUser's checks read. handleJSONArray upserts each type from a JSON array, matched by
 * typeID, and turns each integer flag into a boolean. findByCondition and findByAllPermissions
 * look rows up by a raw where clause or by substrings of allPermissions, and getName returns a
 * localized name through LocaleHelper.
 */
package hk.ralteto.schoolinkdev.models;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.util.ArrayList;

import org.json.JSONException;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

@Table(name = "AppUserTypes")
public class AppUserTypes extends Model {

    /**
     * Not declared unique; handleJSONArray keeps one row per typeID by looking it up before
     * saving, and AppUser.getUserType matches it against AppUser.userTypeID.
     */
    @Column(name = "typeID")
    public int typeID;

    @Column(name = "name")
    public String name;

    @Column(name = "nameChi")
    public String nameChi;

    @Column(name = "nameSChi")
    public String nameSChi;

    @Column(name = "canReplyMessage")
    public boolean canReplyMessage;

    @Column(name = "canViewStatus")
    public boolean canViewStatus;

    @Column(name = "hideUserTab")
    public boolean hideUserTab;

    @Column(name = "showTypeInUserTab")
    public boolean showTypeInUserTab;

    @Column(name = "canLogout")
    public boolean canLogout;

    @Column(name = "canApplyLeave")
    public boolean canApplyLeave;

    @Column(name = "canViewLeaveRecord")
    public boolean canViewLeaveRecord;

    @Column(name = "canSendMessage")
    public boolean canSendMessage;

    @Column(name = "canTeachCourse")
    public boolean canTeachCourse;

    @Column(name = "canApplyPortfolio")
    public boolean canApplyPortfolio;

    @Column(name = "canViewPortfolio")
    public boolean canViewPortfolio;

    @Column(name = "canManagePortfolio")
    public boolean canManagePortfolio;

    @Column(name = "canTakeCourse")
    public boolean canTakeCourse;

    @Column(name = "canTakeAttendance")
    public boolean canTakeAttendance;

    @Column(name = "canMarkAttendance")
    public boolean canMarkAttendance;

    @Column(name = "canBookResources")
    public boolean canBookResources;

    @Column(name = "canSendEmergency")
    public boolean canSendEmergency;

    @Column(name = "isReplyConfirm")
    public boolean isReplyConfirm;

    @Column(name = "canChatMessage")
    public boolean canChatMessage;

    @Column(name = "canEnrollActivity")
    public boolean canEnrollActivity;

    @Column(name = "canMakePayment")
    public boolean canMakePayment;

    @Column(name = "canViewClassPayment")
    public boolean canViewClassPayment;

    @Column(name = "canTakeStamp")
    public boolean canTakeStamp;

    @Column(name = "canMarkStamp")
    public boolean canMarkStamp;

    @Column(name = "canJoinParenting")
    public boolean canJoinParenting;

    @Column(name = "canChangePassword")
    public boolean canChangePassword;

    @Column(name = "canResetPassword")
    public boolean canResetPassword;

    @Column(name = "canCreateContactRecord")
    public boolean canCreateContactRecord;

    @Column(name = "canViewContactRecord")
    public boolean canViewContactRecord;

    @Column(name = "canMarkEvaluation")
    public boolean canMarkEvaluation;

    @Column(name = "canTakeECA")
    public boolean canTakeECA;

    @Column(name = "canManageECA")
    public boolean canManageECA;

    @Column(name = "canApplyTeacherLeave")
    public boolean canApplyTeacherLeave;

    @Column(name = "canSubmitHomework")
    public boolean canSubmitHomework;

    @Column(name = "canManageHomework")
    public boolean canManageHomework;

    @Column(name = "messageTypes")
    public String messageTypes;

    /**
     * Comma-separated message type numbers; when non-null, AppUser.canViewStatus uses this list
     * instead of the canViewStatus flag.
     */
    @Column(name = "viewMessageTypes")
    public String viewMessageTypes;

    /**
     * Comma-separated message type numbers; when non-null, AppUser.canReplyMessage uses this list
     * instead of the canReplyMessage flag.
     */
    @Column(name = "replyMessageTypes")
    public String replyMessageTypes;

    @Column(name = "canGroupMessage")
    public boolean canGroupMessage;

    @Column(name = "allPermissions")
    public String allPermissions;

    @Column(name = "canManageENR")
    public boolean canManageENR;

    @Column(name = "canUseENRTicket")
    public boolean canUseENRTicket;

    @Column(name = "isGuestType")
    public boolean isGuestType;

    /**
     * Upserts every type in the array: it looks the row up by typeID, creates it when missing,
     * overwrites the fields and saves. Rows whose typeID is absent from the array stay untouched.
     * Each save stands alone with no transaction, so a throw part-way keeps the types already
     * saved. Keys read through get(...).getAsInt() or getAsString() must be present, because get
     * returns null for a missing key.
     */
    public static void handleJSONArray(Context context, JsonArray jsonArray) throws JSONException {

        // The copy only supplies the loop bound; elements are read from jsonArray at the same
        // index.
        ArrayList<JsonElement> array = new ArrayList<>(jsonArray.asList());

        // Loop through all user type settings and insert into database
        for(int i = 0; i < array.size(); ++i) {
            JsonObject userTypeObj = jsonArray.get(i).getAsJsonObject();

            From conditions = new From(AppUserTypes.class, new Select());

            conditions.where(
                    "typeID = ?",
                    userTypeObj.get("typeID").getAsInt()
            );

            AppUserTypes userType = conditions.executeSingle();
            // typeID is set only for a new row; a found row already carries the value it was
            // matched on.
            if(userType == null) {
                userType = new AppUserTypes();
                userType.typeID = userTypeObj.get("typeID").getAsInt();
            }

            // The three names must be non-null strings, since Gson's getAsString throws on JSON
            // null.
            userType.name = userTypeObj.get("name").getAsString();
            userType.nameChi = userTypeObj.get("nameChi").getAsString();
            userType.nameSChi = userTypeObj.get("nameSChi").getAsString();

            // Each flag is true only for the integer 1; 0 and any other value give false.
            userType.canReplyMessage = userTypeObj.get("canReplyMessage").getAsInt() == 1;
            userType.canViewStatus = userTypeObj.get("canViewStatus").getAsInt() == 1;

            userType.hideUserTab = userTypeObj.get("hideUserTab").getAsInt() == 1;
            userType.showTypeInUserTab = userTypeObj.get("showTypeInUserTab").getAsInt() == 1;

            userType.canLogout = userTypeObj.get("canLogout").getAsInt() == 1;
            // When the canSubmitLeave key is present, it takes precedence over canApplyLeave, so a
            // response needs to send only one of the two.
            if (userTypeObj.get("canSubmitLeave") != null) {
                userType.canApplyLeave = userTypeObj.get("canSubmitLeave").getAsInt() == 1;
            } else {
                userType.canApplyLeave = userTypeObj.get("canApplyLeave").getAsInt() == 1;
            }
            userType.canViewLeaveRecord = userTypeObj.get("canViewLeaveRecord").getAsInt() == 1;

            userType.canSendMessage = userTypeObj.get("canSendMessage").getAsInt() == 1;
            userType.canTeachCourse = userTypeObj.get("canTeachCourse").getAsInt() == 1;

            userType.canApplyPortfolio = userTypeObj.get("canApplyPortfolio").getAsInt() == 1;
            userType.canViewPortfolio = userTypeObj.get("canViewPortfolio").getAsInt() == 1;
            userType.canManagePortfolio = userTypeObj.get("canManagePortfolio").getAsInt() == 1;

            userType.canTakeCourse = userTypeObj.get("canTakeCourse").getAsInt() == 1;
            userType.canTakeAttendance = userTypeObj.get("canTakeAttendance").getAsInt() == 1;
            userType.canMarkAttendance = userTypeObj.get("canMarkAttendance").getAsInt() == 1;
            userType.canBookResources = userTypeObj.get("canBookResources").getAsInt() == 1;

            userType.canSendEmergency = userTypeObj.get("canSendEmergency").getAsInt() == 1;

            // These flags go through JsonHelper.getInt instead of getAsInt on the raw element.
            // The element is null when the key is absent.
            userType.canChatMessage = JsonHelper.getInt(userTypeObj.get("canChatMessage")) == 1;
            userType.canEnrollActivity = JsonHelper.getInt(userTypeObj.get("canEnrollActivity")) == 1;

            userType.canMakePayment = JsonHelper.getInt(userTypeObj.get("canMakePayment")) == 1;
            userType.canViewClassPayment = JsonHelper.getInt(userTypeObj.get("canViewClassPayment")) == 1;

            userType.canTakeStamp = JsonHelper.getInt(userTypeObj.get("canTakeStamp")) == 1;
            userType.canMarkStamp = JsonHelper.getInt(userTypeObj.get("canMarkStamp")) == 1;

            userType.canJoinParenting = JsonHelper.getInt(userTypeObj.get("canJoinParenting")) == 1;

            userType.canChangePassword = JsonHelper.getInt(userTypeObj.get("canChangePassword")) == 1;
            userType.canResetPassword = JsonHelper.getInt(userTypeObj.get("canResetPassword")) == 1;

            userType.canCreateContactRecord = JsonHelper.getInt(userTypeObj.get("canCreateContactRecord")) == 1;
            userType.canViewContactRecord = JsonHelper.getInt(userTypeObj.get("canViewContactRecord")) == 1;

            userType.canMarkEvaluation = JsonHelper.getInt(userTypeObj.get("canMarkEvaluation")) == 1;
            userType.canTakeECA = JsonHelper.getInt(userTypeObj.get("canTakeECA")) == 1;
            userType.canManageECA = JsonHelper.getInt(userTypeObj.get("canManageECA")) == 1;

            userType.canApplyTeacherLeave = JsonHelper.getInt(userTypeObj.get("canApplyTeacherLeave")) == 1;

            userType.canManageHomework = JsonHelper.getInt(userTypeObj.get("canManageHomework")) == 1;
            userType.canSubmitHomework = JsonHelper.getInt(userTypeObj.get("canSubmitHomework")) == 1;

            userType.canGroupMessage = JsonHelper.getInt(userTypeObj.get("canGroupMessage")) == 1;

            userType.canManageENR = JsonHelper.getInt(userTypeObj.get("canManageENR")) == 1;
            userType.canUseENRTicket = JsonHelper.getInt(userTypeObj.get("canUseENRTicket")) == 1;

            // These five keys go back to direct getAsInt and getAsString reads, so each must be
            // present.
            userType.isReplyConfirm = userTypeObj.get("isReplyConfirm").getAsInt() == 1;
            userType.isGuestType = userTypeObj.get("isGuestType").getAsInt() == 1;
            userType.messageTypes = userTypeObj.get("messageTypes").getAsString();
            userType.viewMessageTypes = userTypeObj.get("viewMessageTypes").getAsString();
            userType.replyMessageTypes = userTypeObj.get("replyMessageTypes").getAsString();
            // Read through JsonHelper.getString, like the flags that use JsonHelper.getInt above.
            userType.allPermissions = JsonHelper.getString(userTypeObj.get("allPermissions"));

            // save inserts or updates by the local row id, so the typeID lookup above is what
            // stops a second row for the same type.
            userType.save();
        }
    }

    /**
     * query is used verbatim as the where clause, as in "typeID = 3"; returns the first match or
     * null.
     */
    public static AppUserTypes findByCondition(String query) {
        From conditions = new From(AppUserTypes.class, new Select());

        conditions.where(query);
        return conditions.executeSingle();
    }

    /**
     * Splits permissions on commas and adds a LIKE condition for each one, with % on both sides,
     * so each permission matches as a substring anywhere in allPermissions: "ab" matches a stored
     * "xabx". Returns the first matching row, or null.
     */
    public static AppUserTypes findByAllPermissions(String permissions) {
        String[] permissionArray = permissions.split(",");

        From conditions = new From(AppUserTypes.class, new Select());

        int index = 0;
        for (String permission : permissionArray) {

            if (index == 0) {
                conditions.where("allPermissions LIKE ?", "%" + permission + "%");
            } else {
                conditions.where("allPermissions LIKE ?", "%" + permission + "%");
            }

            ++index;
        }

        return conditions.executeSingle();
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(name, nameChi, nameSChi);
    }
}
