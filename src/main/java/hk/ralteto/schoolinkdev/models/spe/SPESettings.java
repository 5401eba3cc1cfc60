package hk.ralteto.schoolinkdev.models.spe;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import p1.c_2;
import p1.d_2;

import r1.a_2;
import r1.b_2;

import s4.e_2;

@d_2(name = "SPESettings")
public class SPESettings extends o1.d_2 implements Serializable {
    @c_2(name = "moduleNameEng")
    public String moduleNameEng;
    @c_2(name = "moduleNameChi")
    public String moduleNameChi;
    @c_2(name = "moduleNameSChi")
    public String moduleNameSChi;

    /**
     * No filter is applied, so this relies on the table holding at most one row. updateObject
     * keeps it that way by clearing every row before each save.
     */
    public static SPESettings speSettings() {

        Class<SPESettings> table = SPESettings.class;
        b_2 select = new b_2();
        a_2 query = new a_2(table, select);
        return (SPESettings) query.c();
    }

    public static void updateObject(JsonObject jsonObject) {
        SPESettings settings = new SPESettings();
        settings.moduleNameEng = jsonObject.p("moduleNameEng").j();
        settings.moduleNameChi = jsonObject.p("moduleNameChi").j();
        settings.moduleNameSChi = jsonObject.p("moduleNameSChi").j();
        Class<SPESettings> table = SPESettings.class;

        // clear the stored settings before saving the new ones
        e_2 deleteQuery = new e_2(24);
        a_2 query = new a_2(table, deleteQuery);
        query.b();
        settings.save();
    }

    /**
     * Returns whichever of the three stored names LocaleHelper chooses. Each name is exactly what
     * the last updateObject call stored.
     */
    public String getName() {
        return LocaleHelper.getLocalizedString(moduleNameEng, moduleNameChi, moduleNameSChi);
    }
}
