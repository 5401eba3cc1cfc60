/*
 * Caches booking pages in an ActiveAndroid table and serves them as a tree linked by parentPageID.
 * handleMultiplePages empties the table and rebuilds it from a JSON array inside one transaction,
 * calling handlePage for each element. handlePage updates the row with the same pageID or creates
 * a new one. findAllPages returns the top level, where parentPageID is 0, and findSubPages returns
 * the children of one page, both in ascending sortOrder. The get methods pass each field's three
 * variants to LocaleHelper.
 */
package hk.ralteto.schoolinkdev.models.booking;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.util.List;

import com.activeandroid.ActiveAndroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(
        name = "BookingPages"
)
public class BookingPages extends Model {
    public static final String TYPE_HTML = "html";
    public static final String TYPE_Link = "link";
    /**
     * Unique per row, and handlePage looks rows up by it, so saving the same ID again updates the
     * row rather than duplicating it.
     */
    @Column(
            name = "pageID",
            unique = true
    )
    public int pageID;
    /**
     * 0 marks a top-level page for findAllPages; findSubPages matches this column against the
     * parent ID it is given.
     */
    @Column(
            name = "parentPageID"
    )
    public int parentPageID;
    @Column(
            name = "type"
    )
    public String type;
    @Column(
            name = "title"
    )
    public String title;
    @Column(
            name = "titleChi"
    )
    public String titleChi;
    @Column(
            name = "titleSChi"
    )
    public String titleSChi;
    @Column(
            name = "content"
    )
    public String content;
    @Column(
            name = "contentChi"
    )
    public String contentChi;
    @Column(
            name = "contentSChi"
    )
    public String contentSChi;
    @Column(
            name = "link"
    )
    public String link;
    @Column(
            name = "linkChi"
    )
    public String linkChi;
    @Column(
            name = "linkSChi"
    )
    public String linkSChi;
    @Column(
            name = "sortOrder"
    )
    public int sortOrder;

    public String getPageTitle() {
        return LocaleHelper.getLocalizedString(title, titleChi, titleSChi);
    }

    public String getPageContent() {
        return LocaleHelper.getLocalizedString(content, contentChi, contentSChi);
    }

    public String getPageLink() {
        return LocaleHelper.getLocalizedString(link, linkChi, linkSChi);
    }

    /**
     * Returns the first row with this pageID, or null when none is stored.
     */
    public static BookingPages findPage(int pageID) {
        From query = new From(BookingPages.class, new Select());
        query.where("pageID = ?", pageID);
        return query.executeSingle();
    }

    /**
     * If any element fails, such as one without a pageID, the exception is printed and not
     * rethrown. Because setTransactionSuccessful was not reached, endTransaction rolls back the
     * delete and every save, so the previous pages stay stored.
     */
    public static void handleMultiplePages(JsonArray array) {
        int i;
        ActiveAndroid.beginTransaction();
        try {
            // replace all stored pages with the received ones
            From query = new From(BookingPages.class, new Delete());
            query.execute();
            for(i = 0; i < array.size(); ++i) {
                JsonObject object = array.get(i).getAsJsonObject();
                handlePage(object);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    public static void handlePage(JsonObject json) {
        int pageID = json.get("pageID").getAsInt();
        // After the delete in handleMultiplePages this is null unless the same pageID appeared
        // earlier in the array; in that case the later element overwrites the earlier one.
        BookingPages model = findPage(pageID);
        if(model == null) {
            model = new BookingPages();
            model.pageID = pageID;
        }

        model.parentPageID = JsonHelper.getInt(json.get("parentPageID"));
        model.type = JsonHelper.getString(json.get("type"));
        model.title = JsonHelper.getString(json.get("title"));
        model.titleChi = JsonHelper.getString(json.get("titleChi"));
        model.titleSChi = JsonHelper.getString(json.get("titleSChi"));
        model.content = JsonHelper.getString(json.get("content"));
        model.contentChi = JsonHelper.getString(json.get("contentChi"));
        model.contentSChi = JsonHelper.getString(json.get("contentSChi"));
        model.link = JsonHelper.getString(json.get("link"));
        model.linkChi = JsonHelper.getString(json.get("linkChi"));
        model.linkSChi = JsonHelper.getString(json.get("linkSChi"));
        model.sortOrder = JsonHelper.getInt(json.get("sortOrder"));

        model.save();
    }

    public static List<BookingPages> findAllPages() {
        From query = new From(BookingPages.class, new Select());
        query.where("parentPageID = ? ", 0);
        // Rows with equal sortOrder values have no defined order relative to each other.
        query.orderBy = "sortOrder ASC";
        return query.execute();
    }

    public static List<BookingPages> findSubPages(int parentPageID) {
        From query = new From(BookingPages.class, new Select());
        query.where("parentPageID = ? ", parentPageID);
        query.orderBy = "sortOrder ASC";
        return query.execute();
    }
}
