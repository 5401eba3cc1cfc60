/*
 * Holds the customer's app appearance settings in a single AppSetting row. defaultSetting returns
 * the first stored row, or null if there is none. updateObject overwrites that row, or creates
 * one, from a server JSON object and then saves it. Colours and file names are kept as strings,
 * integer flags from the server become booleans, and menu spacing values are stored as floats.
 */
package hk.ralteto.schoolinkdev.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

@Table(name = "AppSetting")
public class AppSetting extends Model {
    /**
     * App Menu Type
     * 0: Default
     * 1: Customized
     */
    public static final int APP_MENU_TYPE_DEFAULT = 0;
    public static final int APP_MENU_TYPE_CUSTOMISED = 1;

    public static final String TITLE_BAR_TYPE_TEXT = "text";
    public static final String TITLE_BAR_TYPE_IMAGE = "image";

    public static final String WATERMARK_HOME = "home";
    public static final String WATERMARK_MESSAGE_LIST = "message_list";
    public static final String WATERMARK_MESSAGE_DETAIL = "message_detail";
    public static final String WATERMARK_CHAT_LIST = "chat_list";
    public static final String WATERMARK_CHAT_MESSAGE = "chat_message";

    @Column(name = "customerID")
    public int customerID;
    @Column(name = "colorTone")
    public String colorTone;
    @Column(name = "titleBarTextColor")
    public String titleBarTextColor;
    @Column(name = "arrowColor")
    public String arrowColor;
    @Column(name = "buttonColor")
    public String buttonColor;
    @Column(name = "buttonTextColor")
    public String buttonTextColor;
    @Column(name = "titleBarType")
    public String titleBarType;
    @Column(name = "titleBarImageFile")
    public String titleBarImageFile;

    @Column(name = "customAppBackground")
    public boolean customAppBackground;
    @Column(name = "appBackgroundFile")
    public String appBackgroundFile;
    @Column(name = "appMenuType")
    public int appMenuType;

    @Column(name = "messageTabBgColor")
    public String messageTabBgColor;
    @Column(name = "messageTabSelectedTextColor")
    public String messageTabSelectedTextColor;
    @Column(name = "messageTabSelectedUnderlineColor")
    public String messageTabSelectedUnderlineColor;
    @Column(name = "messageTabUnselectedTextColor")
    public String messageTabUnselectedTextColor;
    @Column(name = "messageTabUnselectedUnderlineColor")
    public String messageTabUnselectedUnderlineColor;
    @Column(name = "informationImageFile")
    public String informationImageFile;

    @Column(name = "appMenuTextColor")
    public String appMenuTextColor;
    @Column(name = "appMenuTopPadding")
    public float appMenuTopPadding;
    @Column(name = "appMenuItemSpacing")
    public float appMenuItemSpacing;
    @Column(name = "appMenuImagePadding")
    public float appMenuImagePadding;
    @Column(name = "appMenuItemBackgroundColor")
    public String appMenuItemBackgroundColor;
    @Column(name = "appMenuShowText")
    public boolean appMenuShowText;

    @Column(name = "showWatermarkInApp")
    public boolean showWatermarkInApp;

    @Column(name = "watermarkLocation")
    public String watermarkLocation;

    // get first record
    public static AppSetting defaultSetting() {
        Select select = new Select();
        From query = new From(AppSetting.class, select);
        return query.executeSingle();
    }

    public static void updateObject(JsonObject jsonObject) {
        AppSetting appSetting = AppSetting.defaultSetting();

        if (appSetting == null) appSetting = new AppSetting();

        // customerID and colorTone are read directly and must be present and non-null; otherwise
        // the exception leaves the method before save.
        appSetting.customerID = jsonObject.get("customerID").getAsInt();
        appSetting.colorTone = jsonObject.get("colorTone").getAsString();
        // The server key textColor is stored as titleBarTextColor.
        appSetting.titleBarTextColor = JsonHelper.getString(jsonObject.get("textColor"));
        appSetting.arrowColor = JsonHelper.getString(jsonObject.get("arrowColor"));
        appSetting.buttonColor = JsonHelper.getString(jsonObject.get("buttonColor"));
        appSetting.buttonTextColor = JsonHelper.getString(jsonObject.get("buttonTextColor"));
        appSetting.titleBarType = JsonHelper.getString(jsonObject.get("titleBarType"));
        appSetting.titleBarImageFile = JsonHelper.getString(jsonObject.get("titleBarImageFile"));

        // Integer flags become booleans by equality with 1, so 0, 2 or any other value gives
        // false; appMenuShowText and showWatermarkInApp below follow the same rule.
        int customAppBackground = JsonHelper.getInt(jsonObject.get("customAppBackground"));
        appSetting.customAppBackground = customAppBackground == 1 ? true : false;
        appSetting.appBackgroundFile = JsonHelper.getString(jsonObject.get("appBackgroundFile"));

        appSetting.messageTabBgColor = JsonHelper.getString(jsonObject.get("messageTabBgColor"));
        appSetting.messageTabSelectedTextColor = JsonHelper.getString(jsonObject.get("messageTabSelectedTextColor"));
        appSetting.messageTabSelectedUnderlineColor = JsonHelper.getString(jsonObject.get("messageTabSelectedUnderlineColor"));
        appSetting.messageTabUnselectedTextColor = JsonHelper.getString(jsonObject.get("messageTabUnselectedTextColor"));
        appSetting.messageTabUnselectedUnderlineColor = JsonHelper.getString(jsonObject.get("messageTabUnselectedUnderlineColor"));
        appSetting.informationImageFile = JsonHelper.getString(jsonObject.get("informationImageFile"));

        appSetting.appMenuType = JsonHelper.getInt(jsonObject.get("appMenuType"));
        appSetting.appMenuTextColor = JsonHelper.getString(jsonObject.get("appMenuTextColor"));

        JsonElement appMenuTopPadding = jsonObject.get("appMenuTopPadding");
        // A present, non-null element is read as a float, and an absent key or JSON null gives 0.
        // The two spacing values below use the same rule.
        appSetting.appMenuTopPadding = (appMenuTopPadding != null && !(appMenuTopPadding instanceof JsonNull)) ? appMenuTopPadding.getAsFloat() : 0;

        JsonElement appMenuItemSpacing = jsonObject.get("appMenuItemSpacing");
        appSetting.appMenuItemSpacing = (appMenuItemSpacing != null && !(appMenuItemSpacing instanceof JsonNull)) ? appMenuItemSpacing.getAsFloat() : 0;

        JsonElement appMenuImagePadding = jsonObject.get("appMenuImagePadding");
        appSetting.appMenuImagePadding = (appMenuImagePadding != null && !(appMenuImagePadding instanceof JsonNull)) ? appMenuImagePadding.getAsFloat() : 0;

        appSetting.appMenuItemBackgroundColor = JsonHelper.getString(jsonObject.get("appMenuItemBackgroundColor"));
        appSetting.appMenuShowText = JsonHelper.getInt(jsonObject.get("appMenuShowText")) == 1;

        appSetting.showWatermarkInApp = JsonHelper.getInt(jsonObject.get("showWatermarkInApp")) == 1;
        appSetting.watermarkLocation = JsonHelper.getString(jsonObject.get("watermarkLocation"));

        // save() inserts the row when it was just created and otherwise updates the stored one.
        appSetting.save();
    }

}
