/*
 * Keeps per-user copies of server policies in the AppPolicy table, each keyed by policyID together
 * with userID. handleMultiplePolicies upserts a JSON array through handlePolicy inside one
 * transaction. findPolicies lists the policies a user has not yet accepted, and getTitle and
 * getContent pick the localized text.
 */
package hk.ralteto.schoolinkdev.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.activeandroid.ActiveAndroid;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

@Table(name = "AppPolicy")
public class AppPolicy extends Model {
    @Column(name = "policyID")
    public int policyID;
    @Column(name = "userID")
    public int userID;
    @Column(name = "title")
    public String title;
    @Column(name = "titleChi")
    public String titleChi;
    @Column(name = "titleSChi")
    public String titleSChi;
    @Column(name = "content")
    public String content;
    @Column(name = "contentChi")
    public String contentChi;
    @Column(name = "contentSChi")
    public String contentSChi;
    /**
     * Never written by handlePolicy, so a resync keeps a stored acceptance and a new row starts as
     * false.
     */
    @Column(name = "isAccepted")
    public boolean isAccepted;

    public static List<AppPolicy> findPolicies(int userID) {
        Select select = new Select();
        From query = new From(AppPolicy.class, select);
        // isAccepted is compared with 0, so only that user's unaccepted policies are returned.
        query.where("isAccepted = 0 AND userID = ?", userID);

        return query.execute();
    }

    public static AppPolicy findPolicy(int policyID, int userID) {
        Select select = new Select();
        From query = new From(AppPolicy.class, select);
        query.where("policyID = ? AND userID = ?", policyID, userID);

        return query.executeSingle();
    }

    public static void handleMultiplePolicies(JsonArray jsonArray, int userID) {
        // If any entry throws, the error is printed and the transaction ends without being marked
        // successful, so none of the array's changes are kept.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                AppPolicy.handlePolicy(jsonArray.get(i).getAsJsonObject(), userID);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void handlePolicy(JsonObject jsonObject, int userID) {
        // policyID is read directly and must be present; the other fields go through JsonHelper,
        // and isAccepted is left as it is.
        int policyID = jsonObject.get("policyID").getAsInt();
        AppPolicy appPolicy = AppPolicy.findPolicy(policyID, userID);
        if (appPolicy == null) {
            appPolicy = new AppPolicy();
            appPolicy.policyID = policyID;
            appPolicy.userID = userID;
        }
        appPolicy.title = JsonHelper.getString(jsonObject.get("title"));
        appPolicy.titleChi = JsonHelper.getString(jsonObject.get("titleChi"));
        appPolicy.titleSChi = JsonHelper.getString(jsonObject.get("titleSChi"));
        appPolicy.content = JsonHelper.getString(jsonObject.get("content"));
        appPolicy.contentChi = JsonHelper.getString(jsonObject.get("contentChi"));
        appPolicy.contentSChi = JsonHelper.getString(jsonObject.get("contentSChi"));
        appPolicy.save();
    }

    public String getContent() {
        return LocaleHelper.getLocalizedString(this.content, this.contentChi, this.contentSChi);
    }

    public String getTitle() {
        return LocaleHelper.getLocalizedString(this.title, this.titleChi, this.titleSChi);
    }
}
