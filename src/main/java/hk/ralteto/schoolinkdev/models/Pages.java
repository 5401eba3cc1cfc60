/*
 * Keeps a local copy of a tree of content pages, linked by parentPageID, with 0 marking top-level
 * pages. handleMultiplePages replaces the whole table from a JSON array by passing each row to
 * handlePage, which inserts or updates by pageID. findAllPages, findSubPages and findPage then
 * read the tree back, with the lists ordered by sortOrder. Each row holds English, Traditional
 * Chinese and Simplified Chinese variants of its title, content, link and banner image, and the
 * get methods hand all three to LocaleHelper to pick one.
 */
package hk.ralteto.schoolinkdev.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import com.activeandroid.ActiveAndroid;

import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(
        name = "Pages"
)
public class Pages extends Model {

    public static final  String TYPE_HTML = "html";
    public static final  String TYPE_Link = "link";

    @Column(name ="pageID", unique = true)
    public int pageID;
    @Column(name ="parentPageID")
    public int parentPageID;
    @Column(name ="type")
    public String type;

    @Column(name ="title")
    public String title;
    @Column(name ="titleChi")
    public String titleChi;
    @Column(name ="titleSChi")
    public String titleSChi;

    @Column(name ="content")
    public String content;
    @Column(name ="contentChi")
    public String contentChi;
    @Column(name ="contentSChi")
    public String contentSChi;

    @Column(name ="link")
    public String link;
    @Column(name ="linkChi")
    public String linkChi;
    @Column(name ="linkSChi")
    public String linkSChi;

    @Column(name ="sortOrder")
    public int sortOrder;

    @Column(name ="openInApp")
    public boolean openInApp;
    @Column(name ="appIconImage")
    public String appIconImage;
    @Column(name ="isPublic")
    public boolean isPublic;

    @Column(name ="showListBanner")
    public boolean showListBanner;
    @Column(name ="listBannerImageEng")
    public String listBannerImageEng;
    @Column(name ="listBannerImageTChi")
    public String listBannerImageTChi;
    @Column(name ="listBannerImageSChi")
    public String listBannerImageSChi;

    /**
     * Returns only top-level pages (parentPageID 0) whose public flag matches the argument. The
     * flag is converted to 1 or 0 because the column stores booleans as integers. Subpages are
     * reached through findSubPages.
     */
    public static List<Pages> findAllPages(boolean isPublic) {

        From select = new From(Pages.class, new Select());
        select.where("parentPageID = ? AND isPublic = ?", 0, isPublic?1:0);
        select.orderBy = "sortOrder ASC";
        return select.execute();
    }

    /**
     * executeSingle yields the first match, or null when no row has this pageID. Since pageID is
     * unique, at most one row can match.
     */
    public static Pages findPage(int id) {
        From select = new From(Pages.class, new Select());
        select.where("pageID = ?", id);
        return select.executeSingle();
    }

    /**
     * Unlike findAllPages, this ignores isPublic, so a page's children are returned whatever their
     * own flag.
     */
    public static List<Pages> findSubPages(int parentID) {
        From select = new From(Pages.class, new Select());
        select.where("parentPageID = ? ", parentID);
        select.orderBy = "sortOrder ASC";

        return select.execute();
    }

    /**
     * Every row goes through handlePage inside one transaction. setSuccessful is reached only
     * when all rows are saved. An exception is printed, not rethrown, and end() still runs in
     * finally. Stored pages are deleted first, so pages absent from the array are removed.
     */
    public static void handleMultiplePages(JsonArray json) {

        ActiveAndroid.beginTransaction();
        try {
            From deleteQuery = new From(Pages.class, new Delete());
            deleteQuery.execute();

            for (int i = 0; i < json.size(); i++) {
                JsonObject jsonRow = json.get(i).getAsJsonObject();
                handlePage(jsonRow);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Updates the row with this pageID if one exists, otherwise creates it. Inside
     * handleMultiplePages the table has just been emptied, so the lookup only finds a row when the
     * array repeats a pageID, and then the later element overwrites the earlier one. When called
     * on its own, it runs outside any transaction opened here.
     */
    public static void handlePage(JsonObject pageJson) {
        // pageID is read directly, so a missing key throws before anything is saved.
        int pageID = pageJson.get("pageID").getAsInt();
        Pages pages = findPage(pageID);
        if (pages == null) {
            pages = new Pages();
            pages.pageID = pageID;
        }

        pages.parentPageID = JsonHelper.getInt(pageJson.get("parentPageID"));
        pages.type = JsonHelper.getString(pageJson.get("type"));

        pages.title = JsonHelper.getString(pageJson.get("title"));
        pages.titleChi = JsonHelper.getString(pageJson.get("titleChi"));
        pages.titleSChi = JsonHelper.getString(pageJson.get("titleSChi"));

        pages.content = JsonHelper.getString(pageJson.get("content"));
        pages.contentChi = JsonHelper.getString(pageJson.get("contentChi"));
        pages.contentSChi = JsonHelper.getString(pageJson.get("contentSChi"));

        pages.link = JsonHelper.getString(pageJson.get("link"));
        pages.linkChi = JsonHelper.getString(pageJson.get("linkChi"));
        pages.linkSChi = JsonHelper.getString(pageJson.get("linkSChi"));

        pages.sortOrder = JsonHelper.getInt(pageJson.get("sortOrder"));
        // This flag and the two below are true only when the JSON value is exactly 1.
        pages.openInApp = JsonHelper.getInt(pageJson.get("openInApp"))==1;

        pages.appIconImage = JsonHelper.getString(pageJson.get("appIconImage"));

        pages.isPublic = JsonHelper.getInt(pageJson.get("isPublic"))==1;
        pages.showListBanner = JsonHelper.getInt(pageJson.get("showListBanner"))==1;
        pages.listBannerImageEng = JsonHelper.getString(pageJson.get("listBannerImageEng"));
        pages.listBannerImageTChi = JsonHelper.getString(pageJson.get("listBannerImageTChi"));
        pages.listBannerImageSChi = JsonHelper.getString(pageJson.get("listBannerImageSChi"));

        // save() inserts a new row, or updates the found one and keeps its existing primary key.
        pages.save();
    }

    /**
     * All four getters pass the variants in the same order (English, Traditional, Simplified),
     * which is the order LocaleHelper receives everywhere in these models.
     */
    public String getPageTitle() {
        return LocaleHelper.getLocalizedString(title, titleChi, titleSChi);
    }

    public String getPageContent() {
        return LocaleHelper.getLocalizedString(content, contentChi, contentSChi);
    }

    public String getPageLink() {
        return LocaleHelper.getLocalizedString(link, linkChi, linkSChi);
    }

    public String getListBanner() {
        return LocaleHelper.getLocalizedString(listBannerImageEng, listBannerImageTChi, listBannerImageSChi);
    }
}
