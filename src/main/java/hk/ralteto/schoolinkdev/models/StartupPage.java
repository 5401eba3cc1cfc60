/*
 * Stores the startup pages sent by the server as a local tree keyed by pageID, with parentPageID 0
 * for root entries. handleMultiplePages clears the table and passes every JSON row to handlePage,
 * which fills in or creates the matching row. The find methods read the roots, a single page, or
 * the children of a page, and the lists are ordered by sortOrder. Besides localized title, content
 * and link text, each page holds button and text colours, and the three getters let LocaleHelper
 * pick the variant.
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
        name = "StartupPage"
)
public class StartupPage extends Model {

    public static final  String TYPE_HTML = "html";
    public static final  String TYPE_Link = "link";

    @Column(name ="pageID", unique = true)
    public int pageID;
    @Column(name ="parentPageID")
    public int parentPageID;
    @Column(name ="type")
    public String type;

    @Column(name ="titleEng")
    public String titleEng;
    @Column(name ="titleChi")
    public String titleChi;
    @Column(name ="titleSChi")
    public String titleSChi;

    @Column(name ="contentEng")
    public String contentEng;
    @Column(name ="contentChi")
    public String contentChi;
    @Column(name ="contentSChi")
    public String contentSChi;

    @Column(name ="linkEng")
    public String linkEng;
    @Column(name ="linkChi")
    public String linkChi;
    @Column(name ="linkSChi")
    public String linkSChi;

    @Column(name ="sortOrder")
    public int sortOrder;

    @Column(name ="openInApp")
    public boolean openInApp;

    /**
     * Colours are kept as the raw strings from the JSON; nothing here parses or checks them.
     */
    @Column(name ="buttonColor")
    public String buttonColor;
    @Column(name ="textColor")
    public String textColor;

    /**
     * Returns every root page. Unlike Pages there is no public flag, so nothing else filters the
     * list.
     */
    public static List<StartupPage> findAllPages() {

        From select = new From(StartupPage.class, new Select());
        select.where("parentPageID = ?", 0);
        select.orderBy = "sortOrder ASC";
        return select.execute();
    }

    /**
     * Returns null when no row matches; the unique pageID column allows at most one match.
     */
    public static StartupPage findPage(int id) {
        From select = new From(StartupPage.class, new Select());
        select.where("pageID = ?", id);
        return select.executeSingle();
    }

    /**
     * Returns pages whose parentPageID equals the given id, so passing 0 gives the same rows as
     * findAllPages.
     */
    public static List<StartupPage> findSubPages(int parentID) {
        From select = new From(StartupPage.class, new Select());
        select.where("parentPageID = ? ", parentID);
        select.orderBy = "sortOrder ASC";

        return select.execute();
    }

    /**
     * Every row goes through handlePage in one transaction. setSuccessful is reached only after
     * all rows are saved. An exception is printed, not rethrown, and end() still runs in finally.
     * Stored pages are deleted first, so pages missing from the array are removed.
     */
    public static void handleMultiplePages(JsonArray json) {

        ActiveAndroid.beginTransaction();
        try {
            From deleteQuery = new From(StartupPage.class, new Delete());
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
     * Looks the page up first so that an existing row is updated in place. During
     * handleMultiplePages the table is empty, so this only matters when the array repeats a
     * pageID, and then the later element wins.
     */
    public static void handlePage(JsonObject pageJson) {
        // Read directly: a missing pageID throws, which handleMultiplePages catches and turns into
        // a rollback of the whole batch.
        int pageID = pageJson.get("pageID").getAsInt();
        StartupPage pages = findPage(pageID);
        if (pages == null) {
            pages = new StartupPage();
            pages.pageID = pageID;
        }

        pages.parentPageID = JsonHelper.getInt(pageJson.get("parentPageID"));
        pages.type = JsonHelper.getString(pageJson.get("type"));

        // Only a value of exactly 1 opens the page in the app; any other number stores false.
        pages.openInApp = JsonHelper.getInt(pageJson.get("openInApp"))==1;

        pages.titleEng = JsonHelper.getString(pageJson.get("titleEng"));
        pages.titleChi = JsonHelper.getString(pageJson.get("titleChi"));
        pages.titleSChi = JsonHelper.getString(pageJson.get("titleSChi"));

        pages.contentEng = JsonHelper.getString(pageJson.get("contentEng"));
        pages.contentChi = JsonHelper.getString(pageJson.get("contentChi"));
        pages.contentSChi = JsonHelper.getString(pageJson.get("contentSChi"));

        pages.linkEng = JsonHelper.getString(pageJson.get("linkEng"));
        pages.linkChi = JsonHelper.getString(pageJson.get("linkChi"));
        pages.linkSChi = JsonHelper.getString(pageJson.get("linkSChi"));

        pages.sortOrder = JsonHelper.getInt(pageJson.get("sortOrder"));
        pages.buttonColor = JsonHelper.getString(pageJson.get("buttonColor"));
        pages.textColor = JsonHelper.getString(pageJson.get("textColor"));


        pages.save();
    }

    /**
     * JSON keys and columns here use the Eng suffix, while Pages uses bare title, content and
     * link, so the two payloads are not interchangeable.
     */
    public String getPageTitle() {
        return LocaleHelper.getLocalizedString(titleEng, titleChi, titleSChi);
    }

    public String getPageContent() {
        return LocaleHelper.getLocalizedString(contentEng, contentChi, contentSChi);
    }

    public String getPageLink() {
        return LocaleHelper.getLocalizedString(linkEng, linkChi, linkSChi);
    }
}
