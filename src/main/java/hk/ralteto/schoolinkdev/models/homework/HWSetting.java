/*
 * Keeps a single locally stored row of module settings. updateObject replaces the table contents
 * with one row parsed from JSON, and hwSetting reads the first row back. getName passes the three
 * names to LocaleHelper, and openToUserType checks a user type ID against the comma-separated
 * openToUserTypes list.
 */
package hk.ralteto.schoolinkdev.models.homework;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;
import java.util.Arrays;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "HWSetting")
public class HWSetting extends Model implements Serializable {

    @Column(name = "moduleNameChi")
    public String moduleNameChi;

    @Column(name = "moduleNameSChi")
    public String moduleNameSChi;

    @Column(name = "moduleName")
    public String moduleName;

    @Column(name = "openToUserTypes")
    public String openToUserTypes;

    public static HWSetting hwSetting() {
        return new From(HWSetting.class, new Select()).executeSingle();
    }

    /**
     * Every key is read before the delete, so a missing key throws before the stored row is lost.
     */
    public static void updateObject(JsonObject jsonObject) {
        HWSetting hwSetting = new HWSetting();
        hwSetting.moduleName = jsonObject.get("moduleName").getAsString();
        hwSetting.moduleNameChi = jsonObject.get("moduleNameChi").getAsString();
        hwSetting.moduleNameSChi = jsonObject.get("moduleNameSChi").getAsString();
        hwSetting.openToUserTypes = jsonObject.get("openToUserTypes").getAsString();
        new From(HWSetting.class, new Delete()).execute();
        hwSetting.save();
    }

    /**
     * Matches whole list entries as strings. With "1,2,5", ID 2 gives true and ID 12 gives false.
     * A list written as "1, 2" fails for ID 2 because the entry after the split is " 2".
     */
    public boolean openToUserType(int userTypeID) {
        String[] userTypes = openToUserTypes.split(",");
        return Arrays.asList(userTypes).contains(Integer.toString(userTypeID));
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(moduleName,moduleNameChi,moduleNameSChi);
    }
}
