/*
 * Mirrors the server's side-menu list in a local ActiveAndroid table. handleJsonArray wipes the
 * table and reinserts every element of a JSON array in one transaction. getAllMenuItems reads back
 * only the enabled rows, in sortOrder order. Each row then builds its own link: getTitle picks a
 * localized label, getApiUrl and getApiParamString join webUrl, an access token and user-derived
 * query parameters, and isExternalURL classifies webUrl by its scheme.
 */
package hk.ralteto.schoolinkdev.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import com.activeandroid.ActiveAndroid;

import java.io.Serializable;
import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(
        name = "MobileSideMenu"
)
public class MobileSideMenu extends Model implements Serializable {
    /**
     * Declared unique, so two rows with the same menuID cannot exist in the table at once.
     */
    @Column(name = "menuID", unique = true)
    public int menuID;
    @Column(name = "menuType")
    public int menuType;
    @Column(name = "menuIcon")
    public String menuIcon;
    @Column(name = "isEnabled")
    public boolean isEnabled;
    @Column(name = "sortOrder")
    public int sortOrder;
    @Column(name = "titleEng")
    public String titleEng;
    @Column(name = "titleTChi")
    public String titleTChi;
    @Column(name = "titleSChi")
    public String titleSChi;
    @Column(name = "applyUserTypes")
    public String applyUserTypes;
    @Column(name = "webUrl")
    public String webUrl;
    @Column(name = "webParams")
    public String webParams;
    @Column(name = "pageID")
    public int pageID;

    /**
     * Disabled rows are stored but never returned here. Booleans are kept as 0/1 integers, which
     * is why the query compares with 1. Rows with equal sortOrder come back in no order the query
     * fixes.
     */
    public static List<MobileSideMenu> getAllMenuItems() {
        From select = new From(MobileSideMenu.class, new Select());
        select.where("isEnabled = 1");
        select.orderBy = "sortOrder ASC";

        return select.execute();
    }

    /**
     * Saves one new MobileSideMenu per array element, all in one transaction. setSuccessful is
     * reached only after every element is saved. Any exception skips it and is printed rather than
     * passed to the caller. end() runs in finally either way.
     */
    public static void handleJsonArray(JsonArray jsonArray) {
        ActiveAndroid.beginTransaction();
        try {
            // Clearing the table first makes the array the complete new menu, so items missing
            // from it disappear. Because the delete runs inside the same transaction, a failure
            // anywhere restores the old rows.
            From deleteQuery = new From(MobileSideMenu.class, new Delete());
            deleteQuery.execute();

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject json = jsonArray.get(i).getAsJsonObject();

                MobileSideMenu menuItem = new MobileSideMenu();
                // These five keys are read without JsonHelper. A missing key makes get() return
                // null and the call throws, which aborts and rolls back the whole batch.
                menuItem.menuID = json.get("menuID").getAsInt();
                menuItem.menuType = json.get("menuType").getAsInt();
                menuItem.menuIcon = json.get("menuIcon").getAsString();
                // Only the value 1 enables an item; 0, 2 or any other number stores false.
                menuItem.isEnabled = json.get("isEnabled").getAsInt() == 1;
                menuItem.sortOrder = json.get("sortOrder").getAsInt();
                menuItem.titleEng = JsonHelper.getString(json.get("titleEng"));
                menuItem.titleTChi = JsonHelper.getString(json.get("titleTChi"));
                menuItem.titleSChi = JsonHelper.getString(json.get("titleSChi"));
                menuItem.applyUserTypes = JsonHelper.getString(json.get("applyUserTypes"));
                menuItem.webUrl = JsonHelper.getString(json.get("webUrl"));
                menuItem.webParams = JsonHelper.getString(json.get("webParams"));
                menuItem.pageID = JsonHelper.getInt(json.get("pageID"));
                menuItem.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch(Exception e) {


            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public String getTitle() {
        return LocaleHelper.getLocalizedString(titleEng, titleTChi, titleSChi);
    }

    /**
     * When webUrl contains "#", the token and parameters go before the fragment and "/#" rejoins
     * it. For example, "page.html#/home" with token T and webParams "uid" for userID 7 gives
     * "page.html?access_token=T&uid=7/#/home". Text after a second "#" is dropped, because only
     * the first two split pieces are used.
     */
    public String getApiUrl(String token, AppUser user) {
        String paramString = getApiParamString(user);
        String apiUrl = webUrl;
        if (webUrl.contains("#")){
            String[] fullPath = webUrl.split("#", -1);
            apiUrl = fullPath[0];
            return apiUrl + "?access_token=" + token + paramString +"/#"+ fullPath[1];
        }else {
            return apiUrl + "?access_token=" + token + paramString;
        }
    }

    /**
     * Each comma-separated name in webParams is appended as "&name=value". Only the name
     * "username" takes user.username; every other name takes user.userID.
     */
    public String getApiParamString(AppUser user) {
        StringBuilder paramBuilder = new StringBuilder();
        // An empty webParams yields no parameters. Names are not trimmed, so "a, b" produces a
        // parameter named " b". For example, "username,classID" for a user with username u1 and
        // userID 7 gives "&username=u1&classID=7".
        String[] params = webParams.isEmpty() ? new String[0] : webParams.split(",");
        for (String param: params) {
            if (param.equals("username")) {
                paramBuilder.append( "&" + param + "=" + user.username );
            } else {
                paramBuilder.append( "&" + param + "=" + user.userID );
            }
        }
        return paramBuilder.toString();
    }

    public boolean isExternalURL() {
        return webUrl.startsWith("http://") || webUrl.startsWith("https://");
    }
}
