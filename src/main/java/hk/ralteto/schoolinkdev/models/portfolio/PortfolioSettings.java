/*
 * Keeps portfolio settings per customer in the PortfolioSettings table through ActiveAndroid.
 * updateObject maps a JSON object onto a new row, removes every stored row for that customerID,
 * then saves it. findByCustomer returns the stored row, or null when none matches, and getMenuName
 * returns the main menu name variant chosen by LocaleHelper.
 */
package hk.ralteto.schoolinkdev.models.portfolio;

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

@Table(name = "PortfolioSettings")
public class PortfolioSettings extends Model implements Serializable
{
    @Column(name = "customerID")
    public int customerID;

    @Column(name = "mainMenuNameEng")
    public String mainMenuNameEng;

    @Column(name = "mainMenuNameChi")
    public String mainMenuNameChi;

    @Column(name = "mainMenuNameSChi")
    public String mainMenuNameSChi;

    /**
     * Set in updateObject from an integer: only 1 gives true, and any other number gives false.
     */
    @Column(name = "serviceHourStatsShowToStudentsInApp")
    public boolean serviceHourStatsShowToStudentsInApp;

    public static PortfolioSettings findByCustomer(int customerID)
    {
        From query = new From(PortfolioSettings.class, new Select());
        query.where("customerID = ?", customerID);
        return query.executeSingle();
    }

    public static void updateObject(JsonObject object) {
        PortfolioSettings settings = new PortfolioSettings();
        // customerID and serviceHourStatsShowToStudentsInApp are read with get directly, so a
        // missing key throws before the delete runs.
        settings.customerID = object.get("customerID").getAsInt();
        // The JSON keys are appMenuNameEng, appMenuNameChi and appMenuNameSChi, stored under the
        // mainMenuName columns.
        settings.mainMenuNameEng = JsonHelper.getString(object.get("appMenuNameEng"));
        settings.mainMenuNameChi = JsonHelper.getString(object.get("appMenuNameChi"));
        settings.mainMenuNameSChi = JsonHelper.getString(object.get("appMenuNameSChi"));
        settings.serviceHourStatsShowToStudentsInApp = object.get("serviceHourStatsShowToStudentsInApp").getAsInt() == 1;

        // Replace any stored settings of this customer
        From delete = new From(PortfolioSettings.class, new Delete());
        delete.where("customerID = ?", settings.customerID);
        delete.execute();
        settings.save();

    }
    public String getMenuName() { return LocaleHelper.getLocalizedString(mainMenuNameEng, mainMenuNameChi, mainMenuNameSChi); }
}
