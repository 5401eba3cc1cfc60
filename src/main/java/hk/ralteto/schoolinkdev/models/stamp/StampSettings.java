package hk.ralteto.schoolinkdev.models.stamp;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import p1.c_2;
import p1.d_2;

import r1.a_2;
import r1.b_2;

import s4.e_2;

@d_2(name = "StampSettings")
public class StampSettings extends o1.d_2 implements Serializable {
    @c_2(name = "customerID")
    public int customerID;
    @c_2(name = "mainMenuNameEng")
    public String mainMenuNameEng;
    @c_2(name = "mainMenuNameChi")
    public String mainMenuNameChi;
    @c_2(name = "mainMenuNameSChi")
    public String mainMenuNameSChi;
    @c_2(name = "stampNameEng")
    public String stampNameEng;
    @c_2(name = "stampNameEngPlural")
    public String stampNameEngPlural;
    @c_2(name = "stampNameChi")
    public String stampNameChi;
    @c_2(name = "stampNameSChi")
    public String stampNameSChi;

    /**
     * Expects at most one row per customer. updateObject deletes this customer's rows before
     * saving, so only the latest save is found.
     */
    public static StampSettings findByCustomer(int customerID) {

        Class<StampSettings> table = StampSettings.class;
        b_2 select = new b_2();
        a_2 query = new a_2(table, select);
        query.f("customerID = ?", customerID);

        return (StampSettings) query.c();
    }

    /**
     * Replaces the stored row rather than merging into it. Every field is taken from jsonObject,
     * so a value left out of the payload is not kept from before.
     */
    public static void updateObject(JsonObject jsonObject) {
        StampSettings settings = new StampSettings();
        settings.customerID = jsonObject.p("customerID").f();
        settings.mainMenuNameEng = jsonObject.p("mainMenuNameEng").j();
        settings.mainMenuNameChi = JsonHelper.getString(jsonObject.p("mainMenuNameChi"));
        settings.mainMenuNameSChi = JsonHelper.getString(jsonObject.p("mainMenuNameSChi"));
        settings.stampNameEng = JsonHelper.getString(jsonObject.p("stampNameEng"));
        settings.stampNameEngPlural = JsonHelper.getString(jsonObject.p("stampNameEngPlural"));
        settings.stampNameChi = JsonHelper.getString(jsonObject.p("stampNameChi"));
        settings.stampNameSChi = JsonHelper.getString(jsonObject.p("stampNameSChi"));
        Class<StampSettings> table = StampSettings.class;

        // clear this customer's stored settings before saving the new ones
        e_2 deleteQuery = new e_2(24);
        a_2 query = new a_2(table, deleteQuery);
        // The delete is limited to this customer, so other customers' settings stay. customerID is
        // set above, before this filter uses it.
        query.f("customerID = ?", settings.customerID);
        query.b();
        settings.save();
    }

    public String getMenuItemName(String item) {
        // "{{stamp}}" is not a substring of "{{stamps}}" because the closing braces differ, so the
        // two replacements never touch each other. For example, "My {{stamps}}" gets the plural
        // name.
        return item.replace("{{stamp}}", getStampName(false)).replace("{{stamps}}", getStampName(true));
    }

    public String getMenuName() {
        //多語系
        return LocaleHelper.getLocalizedString(mainMenuNameEng, mainMenuNameChi, mainMenuNameSChi);
    }

    /**
     * Only English has a plural form. The Chinese names are used for both the singular and the
     * plural.
     */
    public String getStampName(boolean isPlural) {
        String val = isPlural ? stampNameEngPlural : stampNameEng;
        return LocaleHelper.getLocalizedString(val, stampNameChi, stampNameSChi);
    }
}
