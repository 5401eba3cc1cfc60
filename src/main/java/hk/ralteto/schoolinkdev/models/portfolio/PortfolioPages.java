/*
 * Caches portfolio pages in the SLPPages table through ActiveAndroid and reads them back as a tree
 * linked by parentPageID. handleMultiplePages replaces the whole table inside one transaction,
 * calling handlePage for each JSON object in the array. findAllPages returns the top level, rows
 * whose parentPageID is 0, and findSubPages returns the children of one page, both sorted by
 * sortOrder ascending. The getPage methods return the content, link or title variant chosen by
 * LocaleHelper.
 */
package hk.ralteto.schoolinkdev.models.portfolio;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.util.List;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.ActiveAndroid;

import com.activeandroid.Model;

import com.activeandroid.query.Select;
import com.activeandroid.query.From;

import com.activeandroid.query.Delete;

@Table(name = "SLPPages")
public class PortfolioPages extends Model
{
    /**
     * Values expected in the type column; handlePage copies type from the JSON without checking it
     * against these.
     */
    public static final String TYPE_Link = "link";
    public static final String TYPE_HTML = "html";

    /**
     * A unique column, so findPage finds at most one row for a pageID.
     */
    @Column(name = "pageID", unique = true)
    public int pageID;

    @Column(name = "parentPageID")
    public int parentPageID;

    @Column(name = "type")
    public String type;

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

    @Column(name = "link")
    public String link;

    @Column(name = "linkChi")
    public String linkChi;

    @Column(name = "linkSChi")
    public String linkSChi;

    @Column(name = "sortOrder")
    public int sortOrder;


    public static List<PortfolioPages> findAllPages()
    {
        From query = new From(PortfolioPages.class, new Select());
        query.where("parentPageID = ? ", 0);
        query.orderBy = "sortOrder ASC";
        return query.execute();
    }

    public static PortfolioPages findPage(int pageID)
    {
        From query = new From(PortfolioPages.class, new Select());
        query.where("pageID = ?", pageID);
        return query.executeSingle();
    }
    public static List<PortfolioPages> findSubPages(int parentPageID)
    {
        From query = new From(PortfolioPages.class, new Select());
        query.where("parentPageID = ? ", parentPageID);
        query.orderBy = "sortOrder ASC";
        return query.execute();
    }
    /**
     * If any page fails to parse or save, the exception is caught and the transaction ends without
     * being marked successful. The delete is then rolled back, so the previously stored pages
     * stay.
     */
    public static void handleMultiplePages(JsonArray array) {
        ActiveAndroid.beginTransaction(); try {
            // Clear all stored pages before inserting the new set
            new From(PortfolioPages.class, new Delete()).execute();
            // Pages are saved in array order. Because the table was just emptied, a later object
            // that repeats a pageID updates the row saved earlier instead of adding a second one.
            for (int index = 0; index < array.size(); index = index + 1) {
                handlePage(array.get(index).getAsJsonObject());
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
    /**
     * Looks the page up by pageID and overwrites it in place, or creates a new row when none
     * exists. Every field except pageID is copied again from the JSON object.
     */
    public static void handlePage(JsonObject object) {
        int pageID = object.get("pageID").getAsInt();
        PortfolioPages record = PortfolioPages.findPage(pageID);
        if (record == null) { record = new PortfolioPages();
            record.pageID = pageID;
        }
        // A parentPageID of 0 puts the page at the top level returned by findAllPages; any other
        // value makes it a child listed by findSubPages.
        record.parentPageID = JsonHelper.getInt(object.get("parentPageID"));
        record.type = JsonHelper.getString(object.get("type"));
        record.title = JsonHelper.getString(object.get("title"));
        record.titleChi = JsonHelper.getString(object.get("titleChi"));
        record.titleSChi = JsonHelper.getString(object.get("titleSChi"));
        record.content = JsonHelper.getString(object.get("content"));
        record.contentChi = JsonHelper.getString(object.get("contentChi"));
        record.contentSChi = JsonHelper.getString(object.get("contentSChi"));
        record.link = JsonHelper.getString(object.get("link"));
        record.linkChi = JsonHelper.getString(object.get("linkChi"));
        record.linkSChi = JsonHelper.getString(object.get("linkSChi"));
        record.sortOrder = JsonHelper.getInt(object.get("sortOrder"));
        record.save();
    }

    public String getPageContent() {
        return LocaleHelper.getLocalizedString(content, contentChi, contentSChi);
    }
    public String getPageLink() { return LocaleHelper.getLocalizedString(link, linkChi, linkSChi); }
    public String getPageTitle() {
        return LocaleHelper.getLocalizedString(title, titleChi, titleSChi);
    }


}
