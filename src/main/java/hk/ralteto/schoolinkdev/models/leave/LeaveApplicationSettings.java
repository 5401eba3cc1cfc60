/*
 * Keeps the leave application options as one locally stored row. updateObject clears the table and
 * saves a row built from JSON or, when given null, from fixed defaults. defaultSetting reads the
 * first row back, and formatApproval inserts the localized approval label into a caller's
 * template. The integer constants are the values stored in leaveApplicationType and leaveTimeType.
 */
package hk.ralteto.schoolinkdev.models.leave;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "LeaveApplicationSettings")
public class LeaveApplicationSettings extends Model {

    /**
     * Values stored in leaveApplicationType; the null-input path writes LEAVE_TYPE_DEFAULT.
     */
    public static final int LEAVE_TYPE_DEFAULT = 0;
    public static final int LEAVE_TYPE_DEFAULT_NO_OPTION = 1;
    public static final int LEAVE_TYPE_SINGLE_DATETIME = 2;
    public static final int LEAVE_TYPE_SINGLE_DATETIME_NO_OPTION = 3;

    /**
     * Values stored in leaveTimeType; TIME_TYPE_DEFAULT is written when no JSON is given.
     */
    public static final int TIME_TYPE_DEFAULT = 0;
    public static final int TIME_TYPE_TIME_PICKER = 1;
    public static final int TIME_TYPE_OPTIONS = 2;

    @Column(name = "leaveApplicationType")
    public int leaveApplicationType;

    @Column(name = "leaveTimeType")
    public int leaveTimeType;

    @Column(name = "leaveTimeOptions")
    public String leaveTimeOptions;

    @Column(name = "leaveShowTerms")
    public boolean leaveShowTerms;

    @Column(name = "leaveTermsText")
    public String leaveTermsText;

    @Column(name = "minimumLeaveDays")
    public int minimumLeaveDays;

    @Column(name = "maximumLeaveDays")
    public int maximumLeaveDays;

    @Column(name = "approveLabelEng")
    public String approveLabelEng;

    @Column(name = "approveLabelChi")
    public String approveLabelChi;

    @Column(name = "approveLabelSChi")
    public String approveLabelSChi;

    public static LeaveApplicationSettings defaultSetting() {
        return new From(LeaveApplicationSettings.class, new Select()).executeSingle();
    }

    public static void updateObject(JsonObject jsonObject) {

        // The delete comes first and runs outside any transaction, so if anything below throws,
        // the table is left empty.
        new From(LeaveApplicationSettings.class, new Delete()).execute();
        LeaveApplicationSettings obj = new LeaveApplicationSettings();

        if (jsonObject != null) {
            obj.leaveApplicationType = JsonHelper.getInt(jsonObject.get("leaveApplicationType"));
            obj.leaveTimeType = JsonHelper.getInt(jsonObject.get("leaveTimeType"));
            obj.leaveTimeOptions = JsonHelper.getString(jsonObject.get("leaveTimeOptions"));
            // The JSON key here is showTerms, read as an integer. Only the value 1 turns the flag
            // on, so 0, 2 or any other value reads as false.
            obj.leaveShowTerms = (JsonHelper.getInt(jsonObject.get("showTerms")) == 1);
            obj.leaveTermsText = JsonHelper.getString(jsonObject.get("termsText"));
            obj.minimumLeaveDays = JsonHelper.getInt(jsonObject.get("minimumLeaveDays"));
            obj.maximumLeaveDays = JsonHelper.getInt(jsonObject.get("maximumLeaveDays"));

            obj.approveLabelEng = JsonHelper.getString(jsonObject.get("approveLabelEng"));
            obj.approveLabelChi = JsonHelper.getString(jsonObject.get("approveLabelChi"));
            obj.approveLabelSChi = JsonHelper.getString(jsonObject.get("approveLabelSChi"));
        } else {
            // Defaults: no time options, no terms, both day limits 0, and fixed approval labels
            // for the Eng, Chi and SChi fields.
            obj.leaveApplicationType = LEAVE_TYPE_DEFAULT;
            obj.leaveTimeType = TIME_TYPE_DEFAULT;
            obj.leaveTimeOptions = "";
            obj.leaveShowTerms = false;
            obj.leaveTermsText = "";
            obj.minimumLeaveDays = 0;
            obj.maximumLeaveDays = 0;

            obj.approveLabelEng = "Approved";
            obj.approveLabelChi = "已批准";
            obj.approveLabelSChi = "已批准";
        }

        obj.save();
    }

    /**
     * Expects updateObject to have saved a row first, since the label comes from defaultSetting.
     * The template takes the label through %s, so "Status: %s" becomes "Status: Approved" when
     * LocaleHelper picks the default Eng label.
     */
    public static String formatApproval(String template) {
        LeaveApplicationSettings setting = defaultSetting();
        String approval = LocaleHelper.getLocalizedString(setting.approveLabelEng,setting.approveLabelChi,setting.approveLabelSChi);
        return String.format(template,approval);
    }
}
