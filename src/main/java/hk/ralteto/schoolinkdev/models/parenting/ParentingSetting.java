/*
 * Stores a parenting module setting per customer in the ParentingSetting table through
 * ActiveAndroid. updateObject builds a row from a JSON object, deletes every stored row with the
 * same customerID, then saves the new one, which findByCustomer later returns. getName picks the
 * module name from the three language columns.
 */
package hk.ralteto.schoolinkdev.models.parenting;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.Select;
import com.activeandroid.query.From;

import com.activeandroid.query.Delete;

@Table(name = "ParentingSetting")
public class ParentingSetting extends Model implements Serializable
{
    @Column(name = "customerID")
    public int customerID;

    /**
     * Set in updateObject from an integer flag: only 1 gives true, so 0, 2 or -1 all give false.
     */
    @Column(name = "showToParents")
    public boolean showToParents;

    @Column(name = "moduleNameEng")
    public String moduleNameEng;

    @Column(name = "moduleNameTChi")
    public String moduleNameTChi;

    @Column(name = "moduleNameSChi")
    public String moduleNameSChi;

    @Column(name = "parentInputPeriod")
    public String parentInputPeriod;

    @Column(name = "menuIcon")
    public String menuIcon;
    /**
     * Returns the first row whose customerID matches, or null when none is stored.
     */
    public static ParentingSetting findByCustomer(int customerID)
    {
        From query = new From(ParentingSetting.class, new Select());
        query.where("customerID = ?", customerID);
        return query.executeSingle();
    }
    /**
     * customerID, showToParents, moduleNameEng and parentInputPeriod are read with get directly,
     * so a missing key makes a call on null throw before the delete runs.
     */
    public static void updateObject(JsonObject object) {
        ParentingSetting record = new ParentingSetting();
        record.customerID = object.get("customerID").getAsInt();
        record.showToParents = object.get("showToParents").getAsInt() == 1;
        record.moduleNameEng = object.get("moduleNameEng").getAsString();
        record.moduleNameTChi = JsonHelper.getString(object.get("moduleNameTChi"));
        record.moduleNameSChi = JsonHelper.getString(object.get("moduleNameSChi"));
        record.parentInputPeriod = object.get("parentInputPeriod").getAsString();
        record.menuIcon = JsonHelper.getString(object.get("menuIcon"));

        // Replace any stored setting of this customer
        From delete = new From(ParentingSetting.class, new Delete());
        delete.where("customerID = ?", record.customerID);
        delete.execute();
        record.save();
    }
    /**
     * Passes moduleNameEng, moduleNameTChi and moduleNameSChi, in that order, to
     * LocaleHelper.getLocalizedString, which chooses the one shown.
     */
    public String getName() { return LocaleHelper.getLocalizedString(moduleNameEng, moduleNameTChi, moduleNameSChi); }
}
