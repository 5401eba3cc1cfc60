/*
 * Stores stamp wording for each customer: a menu title and the stamp's name, with singular and
 * plural English forms plus Chinese and Simplified Chinese. updateObject replaces one customer's
 * row from server JSON and findByCustomer loads it. The getters turn the stored variants into
 * display text, which includes filling stamp placeholders in menu item labels.
 */
package hk.ralteto.schoolinkdev.models.stamp;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "StampSettings")
public class StampSettings extends com.activeandroid.Model implements Serializable {
    @Column(name = "customerID")
    public int customerID;
    @Column(name = "mainMenuNameEng")
    public String mainMenuNameEng;
    @Column(name = "mainMenuNameChi")
    public String mainMenuNameChi;
    @Column(name = "mainMenuNameSChi")
    public String mainMenuNameSChi;
    @Column(name = "stampNameEng")
    public String stampNameEng;
    @Column(name = "stampNameEngPlural")
    public String stampNameEngPlural;
    @Column(name = "stampNameChi")
    public String stampNameChi;
    @Column(name = "stampNameSChi")
    public String stampNameSChi;

    /**
     * Returns the first row whose customerID matches, or null if that customer has none.
     */
    public static StampSettings findByCustomer(int customerID) {

        From query = new From(StampSettings.class, new Select());
        query.where("customerID = ?", customerID);

        return query.executeSingle();
    }

    /**
     * customerID and mainMenuNameEng are read directly and throw if absent, while the other keys
     * go through JsonHelper.getString. Parsing finishes before the delete, so bad input leaves the
     * stored row alone.
     */
    public static void updateObject(JsonObject jsonObject) {
        StampSettings settings = new StampSettings();
        settings.customerID = jsonObject.get("customerID").getAsInt();
        settings.mainMenuNameEng = jsonObject.get("mainMenuNameEng").getAsString();
        settings.mainMenuNameChi = JsonHelper.getString(jsonObject.get("mainMenuNameChi"));
        settings.mainMenuNameSChi = JsonHelper.getString(jsonObject.get("mainMenuNameSChi"));
        settings.stampNameEng = JsonHelper.getString(jsonObject.get("stampNameEng"));
        settings.stampNameEngPlural = JsonHelper.getString(jsonObject.get("stampNameEngPlural"));
        settings.stampNameChi = JsonHelper.getString(jsonObject.get("stampNameChi"));
        settings.stampNameSChi = JsonHelper.getString(jsonObject.get("stampNameSChi"));

        // clear this customer's stored settings before saving the new ones
        From query = new From(StampSettings.class, new Delete());
        query.where("customerID = ?", settings.customerID);
        query.execute();
        settings.save();
    }

    /**
     * Replaces {{stamp}} with the singular name and {{stamps}} with the plural. {{stamp}} is not a
     * substring of {{stamps}}, so the order of the two calls doesn't matter. With the names Stamp
     * and Stamps, "Buy {{stamps}}" becomes "Buy Stamps".
     */
    public String getMenuItemName(String item) {
        return item.replace("{{stamp}}", getStampName(false)).replace("{{stamps}}", getStampName(true));
    }

    public String getMenuName() {
        //多語系
        return LocaleHelper.getLocalizedString(mainMenuNameEng, mainMenuNameChi, mainMenuNameSChi);
    }

    /**
     * Only the English value changes with isPlural, and both Chinese variants are the same for
     * singular and plural.
     */
    public String getStampName(boolean isPlural) {
        String val = isPlural ? stampNameEngPlural : stampNameEng;
        return LocaleHelper.getLocalizedString(val, stampNameChi, stampNameSChi);
    }
}
