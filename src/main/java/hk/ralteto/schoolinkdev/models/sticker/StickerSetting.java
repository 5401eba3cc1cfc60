package hk.ralteto.schoolinkdev.models.sticker;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import p1.c_2;
import p1.d_2;

import r1.a_2;
import r1.b_2;

import s4.e_2;

@d_2(name = "StickerSetting")
public class StickerSetting extends o1.d_2 implements Serializable {
    @c_2(name = "customerID")
    public int customerID;
    @c_2(name = "moduleName")
    public String moduleName;
    @c_2(name = "moduleNameChi")
    public String moduleNameChi;
    @c_2(name = "moduleNameSChi")
    public String moduleNameSChi;

    /**
     * Expects at most one row per customer, because updateObject deletes this customer's rows
     * before each save.
     */
    public static StickerSetting findByCustomer(int customerID) {

        Class<StickerSetting> table = StickerSetting.class;
        b_2 select = new b_2();
        a_2 query = new a_2(table, select);
        query.f("customerID = ?", customerID);
        return (StickerSetting) query.c();
    }

    /**
     * Replaces this customer's setting wholesale. Keys missing from jsonObject do not keep their
     * stored values.
     */
    public static void updateObject(JsonObject jsonObject) {
        StickerSetting setting = new StickerSetting();
        setting.customerID = jsonObject.p("customerID").f();
        setting.moduleName = jsonObject.p("moduleName").j();

        setting.moduleNameChi = JsonHelper.getString(jsonObject.p("moduleNameChi"));
        setting.moduleNameSChi = JsonHelper.getString(jsonObject.p("moduleNameSChi"));

        Class<StickerSetting> table = StickerSetting.class;

        // clear this customer's stored setting before saving the new one
        e_2 deleteQuery = new e_2(24);
        a_2 query = new a_2(table, deleteQuery);
        // customerID must already be assigned here. If it were left unset, the filter would match
        // customer 0 instead of the row being replaced.
        query.f("customerID = ?", setting.customerID);
        query.b();
        setting.save();
    }

    /**
     * moduleName goes in the first slot, the same slot that the Eng names use in the other
     * settings classes.
     */
    public String getMenuName() {
        //多語系
        return LocaleHelper.getLocalizedString(moduleName, moduleNameChi, moduleNameSChi);
    }
}
