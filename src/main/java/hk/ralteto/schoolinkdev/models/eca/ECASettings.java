/*
 * Stores one set of module names locally as an ActiveAndroid table. updateObject replaces whatever
 * rows exist with a single row built from a JSON object, and ecaSettings reads back the first row.
 * getName hands the row's three names to LocaleHelper.getLocalizedString for display.
 */
package hk.ralteto.schoolinkdev.models.eca;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "ECASettings")
public class ECASettings extends Model implements Serializable {

    @Column(name = "moduleNameEng")
    public String moduleNameEng;

    @Column(name = "moduleNameChi")
    public String moduleNameChi;

    @Column(name = "moduleNameSChi")
    public String moduleNameSChi;

    public static ECASettings ecaSettings() {
        return new From(ECASettings.class,new Select()).executeSingle();
    }

    /**
     * All three keys are read before the delete runs, so a missing key makes get return null and
     * getAsString throw before any stored row is removed.
     */
    public static void updateObject(JsonObject jsonObject) {

        ECASettings me = new ECASettings();
        me.moduleNameEng = jsonObject.get("moduleNameEng").getAsString();
        me.moduleNameChi = jsonObject.get("moduleNameChi").getAsString();
        me.moduleNameSChi = jsonObject.get("moduleNameSChi").getAsString();

        new From(ECASettings.class, new Delete()).execute();
        me.save();
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(moduleNameEng,moduleNameChi,moduleNameSChi);
    }
}
