/*
 * Stores one school or customer's app configuration as an ActiveAndroid table row and answers
 * feature and display questions from it. saveCustomerInfo takes a server JSON payload and updates
 * the row whose customerID matches, or inserts a new one. It copies fields from the required
 * "customerInfo" object and from optional settings sections, fills defaults when a section is
 * absent or JSON null, and passes the other sections to their own settings classes' updateObject
 * before saving. Module checks search the stored modules string. Static helpers list, pick and
 * delete rows, and keep the chosen customerID in SharedPreferences under the key "customerID".
 */
package hk.ralteto.schoolinkdev.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.models.TeacherLeave.TeacherLeaveSettings;
import hk.ralteto.schoolinkdev.models.booking.BookingSettings;
import hk.ralteto.schoolinkdev.models.eca.ECASettings;
import hk.ralteto.schoolinkdev.models.homework.HWSetting;
import hk.ralteto.schoolinkdev.models.leave.LeaveApplicationSettings;
import hk.ralteto.schoolinkdev.models.parenting.ParentingSetting;
import hk.ralteto.schoolinkdev.models.portfolio.PortfolioSettings;
import hk.ralteto.schoolinkdev.models.spe.SPESettings;
import hk.ralteto.schoolinkdev.models.stamp.StampSettings;
import hk.ralteto.schoolinkdev.models.sticker.StickerSetting;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.network.ApiClientManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "CustomerInfo")
public class CustomerInfo extends com.activeandroid.Model implements Serializable {

    /**
     * Values for landingPageType; isDefaultLandingPage compares against LANDING_PAGE_DEFAULT, and
     * it is also the fallback when customerSetting is missing.
     */
    public static final int LANDING_PAGE_DEFAULT = 0;
    public static final int LANDING_PAGE_MENU_BUILDER = 1;

    /**
     * Values for loginPageType, read as a raw int from customerSetting, with LOGIN_PAGE_DEFAULT as
     * the fallback when that section is missing.
     */
    public static final int LOGIN_PAGE_DEFAULT = 0;
    public static final int LOGIN_PAGE_PASSWORD = 1;
    public static final int LOGIN_PAGE_INFORMATION = 2;
    public static final int LOGIN_PAGE_SELECT_CUSTOMER = 3;

    /**
     * Values for attendanceType, read as a raw int from customerSetting; ATTENDANCE_TYPE_NONE is
     * used when that section is missing.
     */
    public static final int ATTENDANCE_TYPE_NONE = 0;
    public static final int ATTENDANCE_TYPE_TIME_ATTENDANCE = 1;
    public static final int ATTENDANCE_TYPE_CHECK_IN = 2;
    public static final int ATTENDANCE_TYPE_UPLOAD_ONLY = 3;
    public static final int ATTENDANCE_TYPE_CHECK_IN_OUT = 4;
    public static final int ATTENDANCE_TYPE_MOBILE = 5;
    public static final int ATTENDANCE_TYPE_CHECK_IN_OUT_WITH_MOBILE = 6;

    /**
     * Values for contactModuleType; CONTACT_MODULE_TYPE_USER_COMMENTS is the fallback when
     * customerSetting is missing.
     */
    public static final int CONTACT_MODULE_TYPE_USER_COMMENTS = 0;
    public static final int CONTACT_MODULE_TYPE_CONTACT_RECORDS = 1;

    /**
     * Values for calendarType; CALENDAR_TYPE_UPLOAD with empty content is stored when the
     * calendarSettings section is absent.
     */
    public static final String CALENDAR_TYPE_HTML = "html";
    public static final String CALENDAR_TYPE_UPLOAD = "upload";

    /**
     * Module identifiers that checkHasModule searches for inside the modules string, one per
     * has...Module method below.
     */
    public static final String MODULE_ACTIVITY = "activity";
    public static final String MODULE_ATTENDANCE = "attendance";
    public static final String MODULE_BOOKING = "booking";
    public static final String MODULE_CALENDAR = "calendar";
    public static final String MODULE_CHAT = "chat";
    public static final String MODULE_CONTACT = "contact";
    public static final String MODULE_ECA = "eca";
    public static final String MODULE_EMERGENCY = "emergency";
    public static final String MODULE_GROUP_MESSAGE = "group-message";
    public static final String MODULE_HOMEWORK = "homework";
    public static final String MODULE_LEAVE_APPLICATION = "leave-application";
    public static final String MODULE_PAGES = "pages";
    public static final String MODULE_PARENTING = "parenting";
    public static final String MODULE_PAYMENT = "payment";
    public static final String MODULE_PHOTO_ALBUM = "photo-album";
    public static final String MODULE_PORTFOLIO = "portfolio";
    public static final String MODULE_SPE = "spe";
    public static final String MODULE_SCHEDULE = "schedule";
    public static final String MODULE_SEND_MESSAGE = "send-message";
    public static final String MODULE_SETTING = "setting";
    public static final String MODULE_STAMP = "stamp";
    public static final String MODULE_STICKER = "sticker";
    public static final String MODULE_TEACHER_LEAVE = "teacher-leave";

    /**
     * Same identifier form as above. Of this group, only MODULE_COURSE and MODULE_COURSE_ACTIVITY
     * have a has-method in this class.
     */
    public static final String MODULE_LEARNING = "learning";
    public static final String MODULE_TEAM_DRIVE = "team-drive";
    public static final String MODULE_TEMPERATURE_RECORD = "temperature-record";
    public static final String MODULE_WORKFLOW = "workflow";
    public static final String MODULE_ECA_REG = "eca-reg";
    public static final String MODULE_COURSE = "course";
    public static final String MODULE_COURSE_ACTIVITY = "course-activity";
    public static final String MODULE_HR = "hr";
    public static final String MODULE_TEACHER_ATTENDANCE = "teacher-attendance";
    public static final String MODULE_RAT_SUBMISSION = "rat-submission";
    public static final String MODULE_ASSET_MANAGEMENT = "asset-management";
    public static final String MODULE_DATA_COLLECTION = "data-collection";
    public static final String MODULE_DISCIPLINE = "discipline";
    public static final String MODULE_LIBRARY = "library";
    public static final String MODULE_STUDENT_PROFILE = "student-profile";
    public static final String MODULE_MEAL_ORDER = "meal-ordering";
    public static final String MODULE_ORDER = "order";

    /**
     * Business key for a row. It is unique, so saveCustomerInfo queries by it first and updates
     * the match instead of inserting a second row.
     */
    @Column(name = "customerID", unique = true)
    public int customerID;

    @Column(name = "customerLogo")
    public String customerLogo;

    @Column(name = "appIcon")
    public String appIcon;

    /**
     * Taken from the caller's argument, not from the JSON. getCustomerList and clearSubCustomers
     * group rows by it.
     */
    @Column(name = "parentCustomerID")
    public int parentCustomerID;

    @Column(name = "colorTone")
    public String colorTone;

    @Column(name = "nameEng")
    public String nameEng;

    @Column(name = "nameChi")
    public String nameChi;

    @Column(name = "nameSChi")
    public String nameSChi;

    @Column(name = "appNameEng")
    public String appNameEng;

    @Column(name = "appNameChi")
    public String appNameChi;

    @Column(name = "appNameSChi")
    public String appNameSChi;

    /**
     * Raw string from the payload's top-level "modules" value, kept unparsed; checkHasModule does
     * substring tests on it.
     */
    @Column(name = "modules")
    public String modules;

    /**
     * The boolean flags filled from "customerInfo" are true only when the JSON number equals 1;
     * any other number gives false.
     */
    @Column(name = "allowResetPassword")
    public boolean allowResetPassword;

    @Column(name = "allowForgetPassword")
    public boolean allowForgetPassword;

    @Column(name = "forgetPasswordDeliveryChannel")
    public String forgetPasswordDeliveryChannel;

    @Column(name = "replyMessageConfirm")
    public boolean replyMessageConfirm;

    @Column(name = "viewDetailsConfirm")
    public boolean viewDetailsConfirm;

    @Column(name = "allowChangePassword")
    public boolean allowChangePassword;

    @Column(name = "changePasswordOnLogin")
    public boolean changePasswordOnLogin;

    @Column(name = "showRalteToLogo")
    public boolean showRalteToLogo;

    @Column(name = "allowGuestLogin")
    public boolean allowGuestLogin;

    @Column(name = "allowGoogleLogin")
    public boolean allowGoogleLogin;

    @Column(name = "skipLoginPage")
    public boolean skipLoginPage;

    @Column(name = "domainName")
    public String domainName;

    @Column(name = "industry")
    public String industry;

    @Column(name = "androidPopupFeature")
    public boolean androidPopupFeature;

    @Column(name = "socialSharing")
    public boolean socialSharing;

    /**
     * Holds one of the LANDING_PAGE_* values, stored as the raw int from customerSetting with no
     * range check.
     */
    @Column(name = "landingPageType")
    public int landingPageType;

    @Column(name = "attendanceType")
    public int attendanceType;

    @Column(name = "loginPageType")
    public int loginPageType;

    @Column(name = "loginPageColor")
    public String loginPageColor;

    @Column(name = "contactModuleType")
    public int contactModuleType;

    @Column(name = "allowDirectMessages")
    public boolean allowDirectMessages;

    @Column(name = "allowGroupMessages")
    public boolean allowGroupMessages;

    @Column(name = "allowCreateGroup")
    public boolean allowCreateGroup;

    @Column(name = "appMessageListDisplay")
    public boolean appMessageListDisplay;

    @Column(name = "showAboutButtonInApp")
    public boolean showAboutButtonInApp;

    @Column(name = "appBackground")
    public String appBackground;

    @Column(name = "takeBySchedule")
    public boolean takeBySchedule;

    @Column(name = "takeByClass")
    public boolean takeByClass;

    @Column(name = "takeByGroup")
    public boolean takeByGroup;

    @Column(name = "takeBySpecialDay")
    public boolean takeBySpecialDay;

    @Column(name = "teacherInputReason")
    public boolean teacherInputReason;

    @Column(name = "showToParentsDefault")
    public boolean showToParentsDefault;

    @Column(name = "showToStudentsDefault")
    public boolean showToStudentsDefault;

    @Column(name = "enableMobilePayment")
    public boolean enableMobilePayment;

    @Column(name = "paymentShowToParents")
    public boolean paymentShowToParents;

    @Column(name = "paymentShowToStudents")
    public boolean paymentShowToStudents;

    @Column(name = "albumShowFoldersInApp")
    public boolean albumShowFoldersInApp;

    @Column(name = "portfolioStudentDescriptionsShowToStudentsInApp")
    public boolean portfolioStudentDescriptionsShowToStudentsInApp;

    @Column(name = "portfolioStudentDescriptionsEngShowToStudentsInApp")
    public boolean portfolioStudentDescriptionsEngShowToStudentsInApp;

    @Column(name = "portfolioCreateActivityShowToStudentsInApp")
    public boolean portfolioCreateActivityShowToStudentsInApp;

    @Column(name = "portfolioShowToStudents")
    public boolean portfolioShowToStudents;

    @Column(name = "portfolioShowToTeachers")
    public boolean portfolioShowToTeachers;

    @Column(name = "displayStudentLearningLogs")
    public boolean displayStudentLearningLogs;

    /**
     * Either CALENDAR_TYPE_HTML or CALENDAR_TYPE_UPLOAD when set by the fallback; otherwise
     * whatever string the server sent in calendarSettings.
     */
    @Column(name = "calendarType")
    public String calendarType;

    @Column(name = "calendarContent")
    public String calendarContent;

    @Column(name = "appDefaultLanguage")
    public String appDefaultLanguage;

    @Column(name = "showAppPolicy")
    public boolean showAppPolicy;

    /**
     * Passes the English, Chinese and Simplified Chinese app names to LocaleHelper and returns the
     * one it selects.
     */
    public String getAppName() {
        return LocaleHelper.getLocalizedString(appNameEng, appNameChi, appNameSChi);
    }

    /**
     * Same selection as getAppName, but over the customer name fields.
     */
    public String getName() {
        return LocaleHelper.getLocalizedString(nameEng, nameChi, nameSChi);
    }

    public boolean hasActivityModule() {
        return checkHasModule(MODULE_ACTIVITY);
    }

    public boolean hasAttendanceModule() {
        return checkHasModule(MODULE_ATTENDANCE);
    }

    public boolean hasBookingModule() {
        return checkHasModule(MODULE_BOOKING);
    }

    public boolean hasCalendarModule() {
        return checkHasModule(MODULE_CALENDAR);
    }

    public boolean hasChatModule() {
        return checkHasModule(MODULE_CHAT);
    }

    public boolean hasContactModule() {
        return checkHasModule(MODULE_CONTACT);
    }

    public boolean hasECAModule() {
        return checkHasModule(MODULE_ECA);
    }

    public boolean hasEmergencyModule() {
        return checkHasModule(MODULE_EMERGENCY);
    }

    public boolean hasGroupMessageModule() {
        return checkHasModule(MODULE_GROUP_MESSAGE);
    }

    public boolean hasHomeworkModule() {
        return checkHasModule(MODULE_HOMEWORK);
    }

    public boolean hasLeaveApplicationModule() {
        return checkHasModule(MODULE_LEAVE_APPLICATION);
    }

    public boolean hasPagesModule() {
        return checkHasModule(MODULE_PAGES);
    }

    public boolean hasParentingModule() {
        return checkHasModule(MODULE_PARENTING);
    }

    public boolean hasPaymentModule() {
        return checkHasModule(MODULE_PAYMENT);
    }

    public boolean hasPhotoAlbumModule() {
        return checkHasModule(MODULE_PHOTO_ALBUM);
    }

    public boolean hasPortfolioModule() {
        return checkHasModule(MODULE_PORTFOLIO);
    }

    public boolean hasSPEModule() {
        return checkHasModule(MODULE_SPE);
    }

    public boolean hasScheduleModule() {
        return checkHasModule(MODULE_SCHEDULE);
    }

    public boolean hasSendMessageModule() {
        return checkHasModule(MODULE_SEND_MESSAGE);
    }

    public boolean hasSettingModule() {
        return checkHasModule(MODULE_SETTING);
    }

    public boolean hasStampModule() {
        return checkHasModule(MODULE_STAMP);
    }

    public boolean hasStickerModule() {
        return checkHasModule(MODULE_STICKER);
    }

    public boolean hasTeacherLeaveModule() {
        return checkHasModule(MODULE_TEACHER_LEAVE);
    }

    public boolean hasCourseActivityModule() {
        return checkHasModule(MODULE_COURSE_ACTIVITY);
    }

    public boolean hasCourseModule() {
        return checkHasModule(MODULE_COURSE);
    }

    /**
     * Shared by every has...Module method. A null modules string means no modules, so the result
     * is false. Matching is a plain substring test: "eca" is found inside "eca-reg", and "course"
     * inside "course-activity". A modules value that holds only "course-activity" therefore makes
     * both hasCourseModule and hasCourseActivityModule true.
     */
    private boolean checkHasModule(String moduleID) {
        if (modules != null) {
            return modules.contains(moduleID);
        }

        return false;
    }

    @Override
    public String toString() {
        // Any string conversion of the object, such as concatenation, gives the localized customer
        // name.
        return getName();
    }

    /**
     * True when landingPageType is 0. This includes rows where customerSetting was missing,
     * because the fallback sets LANDING_PAGE_DEFAULT.
     */
    public boolean isDefaultLandingPage() {
        return landingPageType == LANDING_PAGE_DEFAULT;
    }

    /**
     * Upserts one customer from a payload and returns the saved row. The payload must contain
     * "customerInfo" as an object and "modules" as a string. Keys read with get(...).getAsX()
     * directly must be present: a missing key makes get return null, which throws. The other
     * sections are optional. Each one is read through getObject and has its own fallback or is
     * simply skipped.
     */
    public static CustomerInfo saveCustomerInfo(JsonObject jsonObject, int parentCustomerID) throws JSONException {
        // Required: if "customerInfo" is absent, get returns null and the call throws before
        // anything is written.
        JsonObject customerInfo = jsonObject.get("customerInfo").getAsJsonObject();
        // Each optional section becomes null when the key is absent or JSON null. The blocks below
        // test for null and choose between real values and defaults.
        JsonObject customerSetting = getObject(jsonObject, "customerSetting");
        JsonObject calendarSetting = getObject(jsonObject, "calendarSettings");
        JsonObject leaveSetting = getObject(jsonObject, "leaveSetting");
        JsonObject chatSetting = getObject(jsonObject, "chatSetting");
        JsonObject attendanceSetting = getObject(jsonObject, "attendanceSettings");
        JsonObject paymentSetting = getObject(jsonObject, "paymentSettings");
        JsonObject albumSetting = getObject(jsonObject, "albumSettings");
        JsonObject portfolioSetting = getObject(jsonObject, "portfolioSettings");
        JsonObject appInfo = getObject(jsonObject, "appInfo");
        JsonObject parentSetting = getObject(jsonObject, "parentingSetting");
        JsonObject stampSettings = getObject(jsonObject, "stampSettings");
        JsonObject speSettings = getObject(jsonObject, "speSettings");
        JsonObject ecaSettings = getObject(jsonObject, "ecaSettings");
        JsonObject tlaSetting = getObject(jsonObject, "tlaSetting");
        JsonObject bookingSetting = getObject(jsonObject, "bookingSetting");
        JsonObject homeworkSetting = getObject(jsonObject, "homeworkSetting");
        JsonObject stickerSetting = getObject(jsonObject, "stickerSetting");
        JsonObject appSetting = getObject(jsonObject, "appSetting");

        // Must be a JSON primitive. It is stored as-is in modules and searched by substring later.
        String moduleInfo = jsonObject.get("modules").getAsString();

        // Look up the existing row by customerID, so a repeated sync updates that row and keeps
        // its local id.
        int customerID = customerInfo.get("customerID").getAsInt();
        From query = new From(CustomerInfo.class, new Select());
        query.where("customerID = ?", customerID);
        CustomerInfo currentCustomer = query.executeSingle();
        // No matching row, so create one. Only customerID is set here; every other field is filled
        // below, and fields that no branch touches keep Java defaults (false, 0 or null).
        if (currentCustomer == null) {
            currentCustomer = new CustomerInfo();
            currentCustomer.customerID = customerInfo.get("customerID").getAsInt();
        }

        // JsonHelper.getString is used for fields that may be absent or null, while colorTone,
        // nameEng, appNameEng, forgetPasswordDeliveryChannel, domainName and industry are read
        // strictly and must be present.
        currentCustomer.customerLogo = JsonHelper.getString(customerInfo.get("customerLogo"));
        currentCustomer.appIcon = JsonHelper.getString(customerInfo.get("appIcon"));
        currentCustomer.parentCustomerID = parentCustomerID;
        currentCustomer.colorTone = customerInfo.get("colorTone").getAsString();
        currentCustomer.nameEng = customerInfo.get("nameEng").getAsString();
        currentCustomer.nameChi = JsonHelper.getString(customerInfo.get("nameChi"));
        currentCustomer.nameSChi = JsonHelper.getString(customerInfo.get("nameSChi"));
        currentCustomer.appNameEng = customerInfo.get("appNameEng").getAsString();
        currentCustomer.appNameChi = JsonHelper.getString(customerInfo.get("appNameChi"));
        currentCustomer.appNameSChi = JsonHelper.getString(customerInfo.get("appNameSChi"));
        currentCustomer.modules = moduleInfo;
        // Integer flags are turned into booleans: 1 gives true, and 0 or any other number gives
        // false.
        currentCustomer.allowResetPassword = customerInfo.get("allowResetPassword").getAsInt() == 1;
        currentCustomer.allowForgetPassword = customerInfo.get("allowForgetPassword").getAsInt() == 1;
        currentCustomer.forgetPasswordDeliveryChannel = customerInfo.get("forgetPasswordDeliveryChannel").getAsString();
        currentCustomer.replyMessageConfirm = customerInfo.get("replyMessageConfirm").getAsInt() == 1;
        currentCustomer.viewDetailsConfirm = customerInfo.get("viewDetailsConfirm").getAsInt() == 1;
        currentCustomer.allowChangePassword = customerInfo.get("allowChangePassword").getAsInt() == 1;
        currentCustomer.changePasswordOnLogin = customerInfo.get("changePasswordOnLogin").getAsInt() == 1;
        currentCustomer.showRalteToLogo = customerInfo.get("showRalteToLogo").getAsInt() == 1;
        currentCustomer.allowGuestLogin = customerInfo.get("allowGuestLogin").getAsInt() == 1;
        currentCustomer.allowGoogleLogin = customerInfo.get("allowGoogleLogin").getAsInt() == 1;
        currentCustomer.skipLoginPage = customerInfo.get("skipLoginPage").getAsInt() == 1;
        currentCustomer.domainName = customerInfo.get("domainName").getAsString();
        currentCustomer.industry = customerInfo.get("industry").getAsString();
        // With calendarSettings present, calendarType is read strictly and content leniently;
        // without it, upload with an empty string.
        if (calendarSetting != null) {
            currentCustomer.calendarType = calendarSetting.get("calendarType").getAsString();
            currentCustomer.calendarContent = JsonHelper.getString(calendarSetting.get("content"));
        } else {
            currentCustomer.calendarType = CALENDAR_TYPE_UPLOAD;
            currentCustomer.calendarContent = "";
        }

        // Numeric settings go through JsonHelper.getInt. Flags become true only when the value is
        // 1; the landing, attendance, login and contact types are stored as the raw int.
        if (customerSetting != null) {
            currentCustomer.androidPopupFeature = JsonHelper.getInt(customerSetting.get("androidPopupFeature")) == 1;
            currentCustomer.socialSharing = JsonHelper.getInt(customerSetting.get("socialSharing")) == 1;
            currentCustomer.landingPageType = JsonHelper.getInt(customerSetting.get("landingPageType"));
            currentCustomer.attendanceType = JsonHelper.getInt(customerSetting.get("attendanceType"));
            currentCustomer.loginPageType = JsonHelper.getInt(customerSetting.get("loginPageType"));
            currentCustomer.loginPageColor = JsonHelper.getString(customerSetting.get("loginPageColor"));
            currentCustomer.contactModuleType = JsonHelper.getInt(customerSetting.get("contactModuleType"));
            currentCustomer.appMessageListDisplay = JsonHelper.getInt(customerSetting.get("appMessageListDisplay")) == 1;
            currentCustomer.showAboutButtonInApp = JsonHelper.getInt(customerSetting.get("showAboutButtonInApp")) == 1;
            currentCustomer.enableMobilePayment = JsonHelper.getInt(customerSetting.get("enableMobilePayment")) == 1;
            currentCustomer.showAppPolicy = JsonHelper.getInt(customerSetting.get("showAppPolicy")) == 1;
            currentCustomer.appDefaultLanguage = JsonHelper.getString(customerSetting.get("appDefaultLanguage"));
        } else {
            currentCustomer.androidPopupFeature = false;
            currentCustomer.socialSharing = false;
            currentCustomer.landingPageType = LANDING_PAGE_DEFAULT;
            currentCustomer.attendanceType = ATTENDANCE_TYPE_NONE;
            currentCustomer.loginPageType = LOGIN_PAGE_DEFAULT;
            currentCustomer.loginPageColor = "#ffffff";
            currentCustomer.contactModuleType = CONTACT_MODULE_TYPE_USER_COMMENTS;
            currentCustomer.enableMobilePayment = false;
            currentCustomer.showAppPolicy = false;
            currentCustomer.appDefaultLanguage = "en";
        }

        // Unlike the other sections, this call has no null check. It receives null whenever
        // leaveSetting is absent or JSON null.
        LeaveApplicationSettings.updateObject(leaveSetting);

        // Missing chatSetting turns off direct messages, group messages and group creation.
        if (chatSetting != null) {
            currentCustomer.allowDirectMessages = JsonHelper.getInt(chatSetting.get("allowDirectMessages")) == 1;
            currentCustomer.allowGroupMessages = JsonHelper.getInt(chatSetting.get("allowGroupMessages")) == 1;
            currentCustomer.allowCreateGroup = JsonHelper.getInt(chatSetting.get("allowCreateGroup")) == 1;
        } else {
            currentCustomer.allowDirectMessages = false;
            currentCustomer.allowGroupMessages = false;
            currentCustomer.allowCreateGroup = false;
        }

        if (appInfo != null) {
            currentCustomer.appBackground = JsonHelper.getString(appInfo.get("appBackground"));
        } else {
            currentCustomer.appBackground = "";
        }

        // Attendance flags come from the section when present. The fallback enables schedule,
        // class and group taking but does not assign takeBySpecialDay, so that value carries over
        // from the previous save, or is false for a new row.
        if (attendanceSetting != null) {
            currentCustomer.takeBySchedule = JsonHelper.getInt(attendanceSetting.get("takeBySchedule")) == 1;
            currentCustomer.takeByClass = JsonHelper.getInt(attendanceSetting.get("takeByClass")) == 1;
            currentCustomer.takeByGroup = JsonHelper.getInt(attendanceSetting.get("takeByGroup")) == 1;
            currentCustomer.takeBySpecialDay = JsonHelper.getInt(attendanceSetting.get("takeBySpecialDay")) == 1;
            currentCustomer.showToParentsDefault = JsonHelper.getInt(attendanceSetting.get("showToParentsDefault")) == 1;
            currentCustomer.showToStudentsDefault = JsonHelper.getInt(attendanceSetting.get("showToStudentsDefault")) == 1;
        } else {
            currentCustomer.takeBySchedule = true;
            currentCustomer.takeByClass = true;
            currentCustomer.takeByGroup = true;
            currentCustomer.showToParentsDefault = false;
            currentCustomer.showToStudentsDefault = false;
        }

        // The fallback only sets paymentShowToStudents to true. paymentShowToParents keeps its
        // previous stored value, or false for a new row.
        if (paymentSetting != null) {
            currentCustomer.paymentShowToParents = JsonHelper.getInt(paymentSetting.get("showToParents")) == 1;
            currentCustomer.paymentShowToStudents = JsonHelper.getInt(paymentSetting.get("showToStudents")) == 1;
        } else {
            currentCustomer.paymentShowToStudents = true;
        }

        if (albumSetting != null) {
            currentCustomer.albumShowFoldersInApp = JsonHelper.getInt(albumSetting.get("showFoldersInApp")) == 1;
        } else {
            currentCustomer.albumShowFoldersInApp = false;
        }

        // The section is used twice: six flags are copied onto this row, then the whole object
        // goes to PortfolioSettings.updateObject. The JSON keys differ from the field names; for
        // example "portfolioShowToStudentsInApp" fills portfolioShowToStudents.
        if (portfolioSetting != null) {
            currentCustomer.portfolioStudentDescriptionsShowToStudentsInApp = JsonHelper.getInt(portfolioSetting.get("studentDescriptionsShowToStudentsInApp")) == 1;
            currentCustomer.portfolioStudentDescriptionsEngShowToStudentsInApp = JsonHelper.getInt(portfolioSetting.get("studentDescriptionsEngShowToStudentsInApp")) == 1;
            currentCustomer.portfolioCreateActivityShowToStudentsInApp = JsonHelper.getInt(portfolioSetting.get("createActivityShowToStudentsInApp")) == 1;
            currentCustomer.portfolioShowToStudents = JsonHelper.getInt(portfolioSetting.get("portfolioShowToStudentsInApp")) == 1;
            currentCustomer.portfolioShowToTeachers = JsonHelper.getInt(portfolioSetting.get("portfolioShowToTeachersInApp")) == 1;
            currentCustomer.displayStudentLearningLogs = JsonHelper.getInt(portfolioSetting.get("displayStudentLearningLogs")) == 1;

            PortfolioSettings.updateObject(portfolioSetting);
        } else {
            currentCustomer.portfolioStudentDescriptionsShowToStudentsInApp = false;
            currentCustomer.portfolioStudentDescriptionsEngShowToStudentsInApp = false;
            currentCustomer.portfolioCreateActivityShowToStudentsInApp = true;
            currentCustomer.portfolioShowToStudents = true;
            currentCustomer.portfolioShowToTeachers = true;
        }

        // The sections from here on are stored only by their own settings classes, and only when
        // present. An absent section leaves whatever those classes held before untouched.
        if (parentSetting != null) {
            ParentingSetting.updateObject(parentSetting);
        }

        if (stampSettings != null) {
            StampSettings.updateObject(stampSettings);
        }

        if (speSettings != null) {
            SPESettings.updateObject(speSettings);
        }

        if (ecaSettings != null) {
            ECASettings.updateObject(ecaSettings);
        }

        if (tlaSetting != null) {
            TeacherLeaveSettings.updateObject(tlaSetting);
        }

        if (bookingSetting != null) {
            BookingSettings.updateObject(bookingSetting);
        }

        if (homeworkSetting != null) {
            HWSetting.updateObject(homeworkSetting);
        }

        if (stickerSetting != null) {
            StickerSetting.updateObject(stickerSetting);
        }

        if (appSetting != null) {
            AppSetting.updateObject(appSetting);
        }

        // Saved last, after every settings class has been updated. An exception thrown partway
        // through therefore leaves this row unsaved, even though the earlier updateObject calls
        // have already run.
        currentCustomer.save();

        return currentCustomer;
    }

    /**
     * Returns the named child as an object, or null when the key is missing or its value is JSON
     * null. A present value that is not an object, such as a string or array, makes
     * getAsJsonObject throw instead of returning null.
     */
    private static JsonObject getObject(JsonObject jsonObject, String identifier) {
        if (jsonObject.get(identifier) != null) {
            if (!(jsonObject.get(identifier) instanceof JsonNull)) {
                return jsonObject.get(identifier).getAsJsonObject();
            }
        }

        return null;
    }

    /**
     * Returns the parent row together with its children, ordered by customerID descending. For
     * example, parent 10 with children 11 and 12 gives 12, 11, 10. The parent row appears only if
     * a row with customerID equal to the argument exists.
     */
    public static List<CustomerInfo> getCustomerList(int parentCustomerID) {
        From query = new From(CustomerInfo.class, new Select());
        query.where("parentCustomerID = ? OR customerID = ?", parentCustomerID, parentCustomerID);
        query.orderBy = "customerID DESC";
        return query.execute();
    }

    /**
     * Returns the row with the lowest local id, which is the earliest inserted one still present,
     * or null when the table is empty.
     */
    public static CustomerInfo getFirstCustomer() {
        From query = new From(CustomerInfo.class, new Select());
        query.orderBy = "id ASC";
        return query.executeSingle();
    }

    /**
     * Returns 0 when no customer has been chosen yet. customerID 0 normally matches no row, so
     * getDefaultCustomer then falls back to the first row.
     */
    public static int getDefaultCustomerID(Context context) {
        SharedPreferences pref = PreferenceHelper.getSharedPreferences(context);
        return pref.getInt("customerID", 0);
    }

    /**
     * Resolves the stored customerID to its row. If the preference is unset or points to a deleted
     * row (say 7 after clearSubCustomers removed it), it returns the lowest-id row instead. It
     * returns null only when the table is empty.
     */
    public static CustomerInfo getDefaultCustomer(Context context) {
        int customerID = getDefaultCustomerID(context);

        From query = new From(CustomerInfo.class, new Select());
        query.where("customerID = ?", customerID);
        CustomerInfo customerInfo = query.executeSingle();

        if (customerInfo != null) {
            return customerInfo;
        }

        // Same query as getFirstCustomer.
        From firstQuery = new From(CustomerInfo.class, new Select());
        firstQuery.orderBy = "id ASC";
        return firstQuery.executeSingle();
    }

    /**
     * Persists the chosen customerID with commit, which writes synchronously, so the value is
     * already stored when the calls below run.
     */
    public static void setDefaultCustomerID(Context context, int customerID) {
        PreferenceHelper.getSharedPreferences(context)
                .edit()
                .putInt("customerID", customerID)
                .commit();
        // These client calls come after the preference write. Anything they read from preferences
        // therefore sees the new customerID.
        APIHttpClient.getInstance();
        APIHttpClient.init(context);
        ApiClientManager.getInstance();
        APIHttpClient.init(context);
    }

    /**
     * Deletes every row whose parentCustomerID matches. The parent's own row, matched only by
     * customerID, is not deleted, unless its own parentCustomerID equals that same value.
     */
    public static void clearSubCustomers(int parentCustomerID) {
        From query = new From(CustomerInfo.class, new Delete());
        query.where("parentCustomerID = ?", parentCustomerID);
        query.execute();
    }

    /**
     * Keeps only the row whose local id is 1, which is the first row ever inserted, and deletes
     * all others. If row 1 no longer exists, every row is deleted.
     */
    public static void clearExtraCustomers() {
        From query = new From(CustomerInfo.class, new Delete());
        query.where("id <> 1");
        query.execute();
    }
}
