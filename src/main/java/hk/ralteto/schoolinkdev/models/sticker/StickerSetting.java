/*
 * Stores sticker module names for each customer in three language variants. updateObject replaces
 * a customer's row from server JSON, findByCustomer loads it, and getMenuName turns the stored
 * names into display text.
 */
package hk.ralteto.schoolinkdev.models.sticker;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "StickerSetting")
public class StickerSetting extends com.activeandroid.Model implements Serializable {
    @Column(name = "customerID")
    public int customerID;
    @Column(name = "moduleName")
    public String moduleName;
    @Column(name = "moduleNameChi")
    public String moduleNameChi;
    @Column(name = "moduleNameSChi")
    public String moduleNameSChi;

    /**
     * Returns the first row for customerID, or null when none was saved.
     */
    public static StickerSetting findByCustomer(int customerID) {

        From query = new From(StickerSetting.class, new Select());
        query.where("customerID = ?", customerID);
        return query.executeSingle();
    }

    /**
     * customerID and moduleName must be present, or the call throws before anything is deleted,
     * while the Chinese names go through JsonHelper.getString. Only rows with this customerID are
     * removed, so other customers' settings survive.
     */
    public static void updateObject(JsonObject jsonObject) {
        StickerSetting setting = new StickerSetting();
        setting.customerID = jsonObject.get("customerID").getAsInt();
        setting.moduleName = jsonObject.get("moduleName").getAsString();

        setting.moduleNameChi = JsonHelper.getString(jsonObject.get("moduleNameChi"));
        setting.moduleNameSChi = JsonHelper.getString(jsonObject.get("moduleNameSChi"));

        // clear this customer's stored setting before saving the new one
        From query = new From(StickerSetting.class, new Delete());
        query.where("customerID = ?", setting.customerID);
        query.execute();
        setting.save();
    }

    /**
     * Hands the three stored names to LocaleHelper.getLocalizedString to get the display text.
     */
    public String getMenuName() {
        //多語系
        return LocaleHelper.getLocalizedString(moduleName, moduleNameChi, moduleNameSChi);
    }
}
