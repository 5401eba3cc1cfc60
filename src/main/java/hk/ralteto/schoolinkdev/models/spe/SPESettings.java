/*
 * Keeps one stored row of module names in English, Chinese and Simplified Chinese. updateObject
 * replaces that row from server JSON, speSettings reads it back, and getName passes the three
 * names to LocaleHelper.getLocalizedString to get the display text.
 */
package hk.ralteto.schoolinkdev.models.spe;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "SPESettings")
public class SPESettings extends com.activeandroid.Model implements Serializable {
    @Column(name = "moduleNameEng")
    public String moduleNameEng;
    @Column(name = "moduleNameChi")
    public String moduleNameChi;
    @Column(name = "moduleNameSChi")
    public String moduleNameSChi;

    /**
     * Returns the first stored row, or null when updateObject has never saved one.
     */
    public static SPESettings speSettings() {

        From query = new From(SPESettings.class, new Select());
        return query.executeSingle();
    }

    /**
     * All three keys are read before anything is deleted, so a missing or JSON-null key throws
     * here and the previously stored row stays in place.
     */
    public static void updateObject(JsonObject jsonObject) {
        SPESettings settings = new SPESettings();
        settings.moduleNameEng = jsonObject.get("moduleNameEng").getAsString();
        settings.moduleNameChi = jsonObject.get("moduleNameChi").getAsString();
        settings.moduleNameSChi = jsonObject.get("moduleNameSChi").getAsString();

        // clear the stored settings before saving the new ones
        From query = new From(SPESettings.class, new Delete());
        query.execute();
        settings.save();
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(moduleNameEng, moduleNameChi, moduleNameSChi);
    }
}
