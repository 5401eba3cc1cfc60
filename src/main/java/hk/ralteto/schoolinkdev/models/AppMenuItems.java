/*
 * Stores the app's home menu entries as rows of the MenuItems table, syncs them from a server JSON
 * array, and picks which ones a given user sees. handleJsonArray rewrites the table inside one
 * transaction. The getAllMenuItems variants read the rows back sorted by sortOrder, and the
 * variant that takes a customer and a user filters each row by its menuType against that user's
 * permissions and the customer's settings. For API-type entries, getApiUrl builds the address to
 * open from apiEndPoint, an access token and per-user query parameters, and isExternalURL tells
 * absolute http or https endpoints from other ones.
 */
package hk.ralteto.schoolinkdev.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.ActiveAndroid;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.models.parenting.ParentingSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "MenuItems")
public class AppMenuItems extends Model implements Serializable {
    /**
     * Values stored in menuType. TYPE_API stands apart from the 0 to 18 run, so code that switches
     * on menuType must handle it separately.
     */
    public static final int TYPE_MESSAGE_TYPE = 0;
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_PHOTO_ALBUM = 2;
    public static final int TYPE_LEAVE_APPLICATION = 3;
    public static final int TYPE_LEAVE_RECORDS = 4;
    public static final int TYPE_CALENDAR = 5;
    public static final int TYPE_CHAT = 6;
    public static final int TYPE_CONTACT = 7;
    public static final int TYPE_SPE = 8;
    public static final int TYPE_BOOKING = 9;
    public static final int TYPE_PORTFOLIO = 10;
    public static final int TYPE_SCHEDULE = 11;
    public static final int TYPE_EMERGENCY = 12;
    public static final int TYPE_ACTIVITY = 13;
    public static final int TYPE_ACCOUNT_BALANCE = 14;
    public static final int TYPE_STAMP = 15;
    public static final int TYPE_PARENTING = 16;
    public static final int TYPE_ECA = 17;
    public static final int TYPE_ATTENDANCE = 18;
    public static final int TYPE_API = 100;
    /**
     * Server-assigned id used as the sync key in handleJsonArray; the column is unique, so each
     * server item maps to one row.
     */
    @Column(name = "itemID", unique = true)
    public int itemID;
    @Column(name = "menuTitleEng")
    public String menuTitleEng;
    @Column(name = "menuTitleChi")
    public String menuTitleChi;
    @Column(name = "menuTitleSChi")
    public String menuTitleSChi;
    @Column(name = "menuType")
    public int menuType;
    /**
     * For message-type items this id is matched against the user type's messageTypes list, and for
     * page items it is looked up with Pages.findPage.
     */
    @Column(name = "menuReferenceID")
    public int menuReferenceID;
    @Column(name = "menuBackgroundColor")
    public String menuBackgroundColor;
    @Column(name = "menuIcon")
    public String menuIcon;
    @Column(name = "sortOrder")
    public int sortOrder;
    /**
     * Filter text passed to the AppUserTypes lookups that decide which user type may see an API
     * item.
     */
    @Column(name = "appUserFilter")
    public String appUserFilter;
    @Column(name = "apiEndPoint")
    public String apiEndPoint;
    /**
     * Comma-separated parameter names that getApiParamString expands into query pairs.
     */
    @Column(name = "apiParams")
    public String apiParams;
    /**
     * Not written by handleJsonArray, so an updated row keeps its stored count and a new row
     * starts at 0.
     */
    @Column(name = "notificationCount")
    public int notificationCount;

    /**
     * Returns every item except the two leave types, ordered by ascending sortOrder, without any
     * permission checks.
     */
    public static List<AppMenuItems> getAllMenuItemsButLeave() {
        Select select = new Select();
        From query = new From(AppMenuItems.class, select);
        query.where("menuType <> ? AND menuType <> ?", TYPE_LEAVE_APPLICATION, TYPE_LEAVE_RECORDS);
        query.orderBy = "sortOrder ASC";
        List<AppMenuItems> itemsList = query.execute();

        return itemsList;
    }

    /**
     * Returns every item whose menuType is not the given one, ordered by ascending sortOrder;
     * permissions are not consulted.
     */
    public static List<AppMenuItems> getAllMenuItems(int menuType) {
        Select select = new Select();
        From query = new From(AppMenuItems.class, select);
        query.where("menuType <> ?", menuType);
        query.orderBy = "sortOrder ASC";
        List<AppMenuItems> itemsList = query.execute();

        return itemsList;
    }

    /**
     * Reads all items in sortOrder and keeps only those the user may see, so the result keeps that
     * order. Types with a branch below need the matching permission or setting, and types with no
     * branch are kept.
     */
    public static List<AppMenuItems> getAllMenuItems(CustomerInfo customerInfo, AppUser appUser) {
        List<AppMenuItems> appMenuItemses = new ArrayList<>();

        Select select = new Select();
        From query = new From(AppMenuItems.class, select);
        query.orderBy = "sortOrder ASC";
        List<AppMenuItems> itemsList = query.execute();

        for (AppMenuItems menuItems : itemsList) {
            if (menuItems.menuType == TYPE_LEAVE_RECORDS) {
                if (appUser.canViewLeaveRecords()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_LEAVE_APPLICATION) {
                if (appUser.canApplyLeave()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_CHAT) {
                if (appUser.canChatMessage()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_MESSAGE_TYPE) {
                // Commas on both ends make the match whole-id: messageTypes "1,12" becomes
                // ",1,12,", so id 12 (",12,") matches while id 2 (",2,") does not.
                String messageTypes = "," + appUser.getUserType().messageTypes + ",";
                String check = "," + menuItems.menuReferenceID + ",";

                if (messageTypes.contains(check)) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_CONTACT) {
                // In user-comment mode every user sees contact, in contact-record mode the user
                // needs create or view permission, and any other mode hides the item.
                if (customerInfo.contactModuleType == CustomerInfo.CONTACT_MODULE_TYPE_USER_COMMENTS) {
                    appMenuItemses.add(menuItems);
                } else if (customerInfo.contactModuleType == CustomerInfo.CONTACT_MODULE_TYPE_CONTACT_RECORDS) {
                    if (appUser.canCreateContactRecord()) appMenuItemses.add(menuItems);
                    else if (appUser.canViewContactRecord()) appMenuItemses.add(menuItems);
                }
            } else if (menuItems.menuType == TYPE_SPE) {
                if (appUser.canMarkEvaluation()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_BOOKING) {
                if (appUser.canBookResources()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_PORTFOLIO) {
                // User-type names are matched by lowercased substring, so any name containing the
                // word triggers its check; a matching check skips the item before the permission
                // test is reached.
                if (appUser.getUserType().name.toLowerCase().contains("parent") && !customerInfo.portfolioShowToStudents)
                    continue;
                if (appUser.getUserType().name.toLowerCase().contains("student") && !customerInfo.portfolioShowToStudents)
                    continue;
                if (appUser.getUserType().name.toLowerCase().contains("teacher") && !customerInfo.portfolioShowToTeachers)
                    continue;

                if (appUser.canViewPortfolio()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_SCHEDULE) {
                if (appUser.canTeachCourse()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_EMERGENCY) {
                if (appUser.canSendEmergency()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_ACTIVITY) {
                if (appUser.canEnrollActivity()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_ACCOUNT_BALANCE) {
                // Payment visibility is first gated per user-type name by the customer's flags, in
                // the same way as the portfolio checks above.
                if (appUser.getUserType().name.toLowerCase().contains("parent") && !customerInfo.paymentShowToParents)
                    continue;
                if (appUser.getUserType().name.toLowerCase().contains("student") && !customerInfo.paymentShowToStudents)
                    continue;

                // The item is offered if this user or any related user can make payments; the
                // related users are fetched again for each item of this type.
                boolean remoteCanMakePayment = false;
                List<AppUser> remoteAppUsers = AppUser.getRelatedUsers();
                for (int i = 0; i < remoteAppUsers.size(); i++) {
                    AppUser remoteUser = remoteAppUsers.get(i);
                    if (remoteUser.canMakePayment()) {
                        remoteCanMakePayment = true;
                        break;
                    }
                }

                if (appUser.canMakePayment() || remoteCanMakePayment) {
                    appMenuItemses.add(menuItems);
                }
            } else if (menuItems.menuType == TYPE_STAMP) {
                // The stamp item shows if this user can take or mark stamps, or if any related
                // user can take them.
                boolean remoteCanTakeStamp = false;
                List<AppUser> remoteAppUsers = AppUser.getRelatedUsers();
                for (int i = 0; i < remoteAppUsers.size(); i++) {
                    AppUser remoteUser = remoteAppUsers.get(i);
                    if (remoteUser.canTakeStamp()) {
                        remoteCanTakeStamp = true;
                        break;
                    }
                }

                if (appUser.canTakeStamp() || appUser.canMarkStamp() || remoteCanTakeStamp) {
                    appMenuItemses.add(menuItems);
                }
            } else if (menuItems.menuType == TYPE_PARENTING) {
                if (appUser.canJoinParenting()) {
                    // A missing parenting setting leaves the item visible, and only showToParents
                    // set to false hides it from parent-type users.
                    ParentingSetting parentingSetting = ParentingSetting.findByCustomer(customerInfo.customerID);
                    if (appUser.getUserType().name.toLowerCase().contains("parent") && parentingSetting != null && !parentingSetting.showToParents)
                        continue;

                    appMenuItemses.add(menuItems);
                }
            } else if (menuItems.menuType == TYPE_ECA) {
                if (appUser.canManageECA()) appMenuItemses.add(menuItems);
            } else if (menuItems.menuType == TYPE_ATTENDANCE) {
                // The attendance item shows if any related user can take attendance or this user
                // can mark it.
                boolean remoteCanTakeAttendance = false;
                List<AppUser> remoteAppUsers = AppUser.getRelatedUsers();
                for (int i = 0; i < remoteAppUsers.size(); i++) {
                    AppUser remoteUser = remoteAppUsers.get(i);
                    if (remoteUser.canTakeAttendance()) {
                        remoteCanTakeAttendance = true;
                        break;
                    }
                }

                if (remoteCanTakeAttendance || appUser.canMarkAttendance()) {
                    appMenuItemses.add(menuItems);
                }
            } else if (menuItems.menuType == TYPE_API) {
                // check api filter
                AppUserTypes appUserTypes = null;
                try {
                    appUserTypes = AppUserTypes.findByCondition(menuItems.appUserFilter);
                } catch (Exception e) {
                    // an unusable filter condition falls back to the permission lookup below
                }
                // The item is kept when the user type found for the filter has the user's typeID.
                // If the condition lookup found none or a different type, the same filter is
                // retried as a permission list.
                if (appUserTypes != null && appUser.userTypeID == appUserTypes.typeID) {
                    appMenuItemses.add(menuItems);
                } else {
                    appUserTypes = AppUserTypes.findByAllPermissions(menuItems.appUserFilter);
                    if (appUserTypes != null) {
                        if (appUser.userTypeID == appUserTypes.typeID) appMenuItemses.add(menuItems);
                    }
                }
            } else if (menuItems.menuType == TYPE_PAGE) {
                // Page items appear only when the referenced page exists locally.
                if (Pages.findPage(menuItems.menuReferenceID) != null) {
                    appMenuItemses.add(menuItems);
                }
            } else {
                // Photo album, calendar and any type without its own branch fall through to here
                // and are always shown.
                appMenuItemses.add(menuItems);
            }
        }
        return appMenuItemses;
    }

    /**
     * Treats the array as the complete server list. Local ids missing from it are deleted, and
     * every entry in it is inserted or updated. With an empty array, no local id is removed from
     * removeIDs, so every local row is deleted.
     */
    public static void handleJsonArray(JsonArray jsonArray) {
        Select select = new Select();
        From query = new From(AppMenuItems.class, select);
        query.orderBy = "sortOrder ASC";
        List<AppMenuItems> storedItems = query.execute();

        List<Integer> localIDs = new ArrayList<>();
        List<Integer> remoteIDs = new ArrayList<>();
        List<Integer> removeIDs = new ArrayList<>();
        List<Integer> addIDs = new ArrayList<>();

        for (AppMenuItems storedItem : storedItems) {
            localIDs.add(storedItem.itemID);
            removeIDs.add(storedItem.itemID);
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            // itemID is read from every entry before the transaction starts, so an entry without
            // it throws out of this method before any row is deleted.
            int id = jsonArray.get(i).getAsJsonObject().get("itemID").getAsInt();
            remoteIDs.add(id);
            addIDs.add(id);
        }

        if (jsonArray.size() > 0) {
            // Integer lists compare by value here. For example, local [1,2,3] and remote [2,3,4]
            // leave removeIDs as [1].
            removeIDs.removeAll(remoteIDs);
            addIDs.removeAll(localIDs);
        } else {
            addIDs.clear();
        }

        // Deletes and saves share one transaction. If any step throws, the exception is printed,
        // setTransactionSuccessful is skipped, and endTransaction rolls back every change made by
        // this call.
        ActiveAndroid.beginTransaction();

        try {
            // delete removed records
            if (removeIDs.size() > 0) {
                for (int i = 0; i < removeIDs.size(); i++) {
                    From deleteQuery = new From(AppMenuItems.class, new Delete());
                    deleteQuery.where("itemID = ?", removeIDs.get(i));
                    deleteQuery.execute();
                }
            }

            // add or update records
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                // The existing row is looked up by itemID so that an update reuses its database
                // row instead of inserting a second one.
                From itemQuery = new From(AppMenuItems.class, new Select());
                itemQuery.where("itemID = ?", jsonObject.get("itemID").getAsInt());
                AppMenuItems appMenuItems = itemQuery.executeSingle();

                if (appMenuItems == null) {
                    appMenuItems = new AppMenuItems();
                    appMenuItems.itemID = jsonObject.get("itemID").getAsInt();
                }
                // menuTitleEng, menuType, menuIcon and sortOrder are read directly and must be
                // present and non-null; otherwise the exception rolls back the whole sync. The
                // remaining fields are read through JsonHelper.
                appMenuItems.menuTitleEng = jsonObject.get("menuTitleEng").getAsString();
                appMenuItems.menuTitleChi = JsonHelper.getString(jsonObject.get("menuTitleChi"));
                appMenuItems.menuTitleSChi = JsonHelper.getString(jsonObject.get("menuTitleSChi"));
                appMenuItems.menuType = jsonObject.get("menuType").getAsInt();
                appMenuItems.menuReferenceID = JsonHelper.getInt(jsonObject.get("menuReferenceID"));
                appMenuItems.menuBackgroundColor = JsonHelper.getString(jsonObject.get("menuBackgroundColor"));
                appMenuItems.menuIcon = jsonObject.get("menuIcon").getAsString();
                appMenuItems.sortOrder = jsonObject.get("sortOrder").getAsInt();
                appMenuItems.appUserFilter = JsonHelper.getString(jsonObject.get("appUserFilter"));
                appMenuItems.apiEndPoint = JsonHelper.getString(jsonObject.get("apiEndPoint"));
                appMenuItems.apiParams = JsonHelper.getString(jsonObject.get("apiParams"));

                appMenuItems.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

        localIDs.clear();
        remoteIDs.clear();
        removeIDs.clear();
        addIDs.clear();
    }

    /**
     * Picks one of the three title columns through LocaleHelper.
     */
    public String getMenuTitle() {
        return LocaleHelper.getLocalizedString(this.menuTitleEng, this.menuTitleChi, this.menuTitleSChi);
    }

    /**
     * Each comma-separated name in apiParams becomes "&name=value". The literal name username gets
     * the user's username, and any other name gets userID, so "username,uid" gives
     * "&username=<username>&uid=<userID>". The leading ampersand lets getApiUrl append this
     * directly after its access_token pair.
     */
    public String getApiParamString(AppUser appUser) {
        StringBuilder stringBuilder = new StringBuilder();
        String[] params = this.apiParams.split(",");
        for (String p : params) {
            if (p.equals("username")) stringBuilder.append("&" + p + "=" + appUser.username);
            else stringBuilder.append("&" + p + "=" + appUser.userID);
        }

        return stringBuilder.toString();
    }

    public String getApiUrl(String accessToken, AppUser appUser) {
        String url = "";
        String paramString = this.getApiParamString(appUser);
        if (this.apiEndPoint.contains("#")) {
            String[] urlHash = this.apiEndPoint.split("#", -1);
            url = urlHash[0] + "?access_token=" + accessToken + paramString + "/#" + urlHash[1];
        } else {
            url = this.apiEndPoint + "?access_token=" + accessToken + paramString;
        }

        return url;
    }

    /**
     * Only endpoints starting with the http or https scheme count, so a relative path returns
     * false.
     */
    public boolean isExternalURL() {
        return this.apiEndPoint.startsWith("http://") || this.apiEndPoint.startsWith("https://");
    }
}
