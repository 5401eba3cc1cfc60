package hk.ralteto.schoolinkdev.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import db.DatabaseTransaction;

import java.util.List;

import annotation.Column;
import annotation.Table;

import orm.Model;

import query.Database;
import query.Select;

import task.DialogTask;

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

    @Column(name ="buttonColor")
    public String buttonColor;
    @Column(name ="textColor")
    public String textColor;

    /**
     * Top-level pages (parentPageID 0) in ascending sortOrder. This table has no isPublic column,
     * so nothing else filters them.
     */
    public static List<StartupPage> findAllPages() {

        Select select = new Select(StartupPage.class, new Database());
        select.whereArgs("parentPageID = ?", 0);
        select.orderBy = "sortOrder ASC";
        return select.getAll();
    }

    /**
     * Returns the first row with this pageID; handlePage treats null as no stored page.
     */
    public static StartupPage findPage(int id) {
        Select select = new Select(StartupPage.class, new Database());
        select.whereArgs("pageID = ?", id);
        return (StartupPage) select.getFirst();
    }

    /**
     * Children of parentID, ordered by ascending sortOrder.
     */
    public static List<StartupPage> findSubPages(int parentID) {
        Select select = new Select(StartupPage.class, new Database());
        select.whereArgs("parentPageID = ? ", parentID);
        select.orderBy = "sortOrder ASC";

        return select.getAll();
    }

    /**
     * Every row goes through handlePage in one transaction. markSuccessful is reached only after
     * all rows are saved. An exception is printed, not rethrown, and end() still runs in finally.
     * Pages missing from the array stay stored.
     */
    public static void handleMultiplePages(JsonArray json) {

        DatabaseTransaction.begin();
        try {
            Select select = new Select(StartupPage.class, new DialogTask(24));
            select.getAll();

            for (int i = 0; i < json.elements.size(); i++) {
                JsonObject jsonRow = json.m(i).getAsJsonObject();
                handlePage(jsonRow);
            }
            DatabaseTransaction.markSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseTransaction.end();
        }
    }

    /**
     * Upsert by pageID: existing pages are updated in place, new ones created. A repeated pageID
     * keeps the last row's values. Called on its own, this runs without a transaction.
     */
    public static void handlePage(JsonObject pageJson) {
        int pageID = pageJson.p("pageID").getAsInt();
        StartupPage pages = findPage(pageID);
        if (pages == null) {
            pages = new StartupPage();
            pages.pageID = pageID;
        }

        pages.parentPageID = JsonHelper.getInt(pageJson.p("parentPageID"));
        pages.type = JsonHelper.getString(pageJson.p("type"));

        // Only the JSON value 1 sets openInApp true.
        pages.openInApp = JsonHelper.getInt(pageJson.p("openInApp"))==1;

        pages.titleEng = JsonHelper.getString(pageJson.p("titleEng"));
        pages.titleChi = JsonHelper.getString(pageJson.p("titleChi"));
        pages.titleSChi = JsonHelper.getString(pageJson.p("titleSChi"));

        pages.contentEng = JsonHelper.getString(pageJson.p("contentEng"));
        pages.contentChi = JsonHelper.getString(pageJson.p("contentChi"));
        pages.contentSChi = JsonHelper.getString(pageJson.p("contentSChi"));

        pages.linkEng = JsonHelper.getString(pageJson.p("linkEng"));
        pages.linkChi = JsonHelper.getString(pageJson.p("linkChi"));
        pages.linkSChi = JsonHelper.getString(pageJson.p("linkSChi"));

        pages.sortOrder = JsonHelper.getInt(pageJson.p("sortOrder"));
        pages.buttonColor = JsonHelper.getString(pageJson.p("buttonColor"));
        pages.textColor = JsonHelper.getString(pageJson.p("textColor"));


        pages.save();
    }

    public String getPageTitle() {
        return LocaleHelper.localized(titleEng, titleChi, titleSChi);
    }

    public String getPageContent() {
        return LocaleHelper.localized(contentEng, contentChi, contentSChi);
    }

    public String getPageLink() {
        return LocaleHelper.localized(linkEng, linkChi, linkSChi);
    }
}
