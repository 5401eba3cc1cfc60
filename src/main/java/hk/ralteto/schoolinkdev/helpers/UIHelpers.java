/*
 * Static helpers that style and drive the app's Android UI from the current AppSetting and
 * CustomerInfo. The colour getters read AppSetting.defaultSetting() and fall back to resource
 * colours when the setting or the field is null, and the style setters apply those colours to
 * buttons, arrows and the toolbar. Remote images go through the shared ImageLoader with disk-only
 * caching, and a callback applies each image once it loads. The dialog helpers do nothing on a
 * null activity and post their work with runOnUiThread, so they can be called from any thread.
 * Other helpers walk view trees by tag, wrap HTML bodies for web views, and toggle fullscreen.
 */
package hk.ralteto.schoolinkdev.helpers;

import common.MessageDialogTask;

import dialogs.TabPasswordDialogTask;

import imaging.AppBackgroundImageCallback;

import views.AppBackgroundView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseActionBarActivity;
import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

public class UIHelpers {
    public static int dpToPixels(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest. For example, 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so the result is 28. Because the cast truncates toward zero,
        // this rounding holds only for non-negative input.
        return (int)(dp * metrics.density + 0.5f);
    }

    public static int spToPixels(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This uses scaledDensity, which includes the user's font scale, so text sizes follow
        // accessibility settings. It rounds the same way as dpToPixels.
        return (int)(sp * metrics.scaledDensity + 0.5f);
    }

    /**
     * A null setting or a null arrowColor falls back to colorPrimary. A non-null string goes
     * through getColorFromString, so a malformed value throws instead of falling back.
     */
    public static int getArrowColor(Context context) {
        AppSetting setting = AppSetting.defaultSetting();
        if (setting != null && setting.arrowColor != null) {
            return getColorFromString(setting.arrowColor);
        }

        return context.getColor(R.color.colorPrimary);
    }

    public static int getButtonColor(Context context) {
        AppSetting setting = AppSetting.defaultSetting();
        if (setting != null && setting.buttonColor != null) {
            return getColorFromString(setting.buttonColor);
        }

        return context.getColor(R.color.colorPrimary);
    }

    public static int getButtonTextColor(Context context) {
        AppSetting setting = AppSetting.defaultSetting();
        if (setting != null && setting.buttonTextColor != null) {
            return getColorFromString(setting.buttonTextColor);
        }

        return context.getColor(R.color.colorPrimaryText);
    }

    /**
     * Every '#' is removed and the rest is parsed as hex, then full alpha is added. For example,
     * "#3366CC" gives 0x3366CC + 0xFF000000 = 0xFF3366CC. An eight-digit value above 7FFFFFFF
     * makes parseInt throw NumberFormatException. Null returns -1, which as ARGB is opaque white.
     */
    public static int getColorFromString(String colorString) {
        if (colorString != null) {
            int intColor = Integer.parseInt(colorString.replace("#", ""), 16);
            intColor += 0xFF000000;
            return intColor;
        }

        return -1;
    }

    /**
     * The body is wrapped in a full page whose CSS keeps tables and images within the viewport
     * width. The head loads jQuery. The footer script runs after the body, so it can bind every
     * img, and it turns a click into navigation to native:loadImage: followed by the image src. If
     * jQuery fails to load, $ is undefined and clicks do nothing.
     */
    public static String getHTML(String body) {
        String headString = "<!DOCTYPE html><html><head>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1'>" +
                "<style type='text/css'>" +
                "table { width: 100% !important;} p {margin: 0 0 10px; max-width: 100%;} " +
                "* {word-wrap: break-word; word-break: keep-all;} " +
                "body { margin: 0px; padding: 0px; line-height: 1.3; } " +
                "img {max-width: 100%; height: auto;} " +
                "</style>" +
                "<script src='https://ajax.googleapis.com/ajax/libs/jquery/2.2.0/jquery.min.js'></script>" +
                "</head><body>";


        String footString = "<script>$(document).ready(function(){$('img').click(function(){" +
                "location.href = 'native:loadImage:' + $(this).attr('src');});});</script>" +
                "</body></html>";

        return headString + body + footString;
    }

    /**
     * This matches getHTML except that the body has 10px padding instead of 0, so edits to the
     * shared CSS or script must be made in both.
     */
    public static String getHTMLWithPadding(String body) {
        String headString = "<!DOCTYPE html><html><head>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1'>" +
                "<style type='text/css'>" +
                "table { width: 100% !important;} p {margin: 0 0 10px; max-width: 100%;} " +
                "* {word-wrap: break-word; word-break: keep-all;} " +
                "body { margin: 0px; padding: 10px; line-height: 1.3; } " +
                "img {max-width: 100%; height: auto;} " +
                "</style>" +
                "<script src='https://ajax.googleapis.com/ajax/libs/jquery/2.2.0/jquery.min.js'></script>" +
                "</head><body>";


        String footString = "<script>$(document).ready(function(){$('img').click(function(){" +
                "location.href = 'native:loadImage:' + $(this).attr('src');});});</script>" +
                "</body></html>";

        return headString + body + footString;
    }

    /**
     * Each step moves every channel a quarter of the way toward 255. The compound assignment
     * truncates the double back to int. For example, red 0 with two steps gives 63 (63.75
     * truncated), then 63 + 48 = 111. Alpha is dropped and the result is opaque. When steps is
     * zero or less, the input RGB comes back unchanged.
     */
    public static int getTintColor(int color, int steps) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        for (int i = 0; i < steps; i++) {
            r += ((255 - r) * 0.25);
            g += ((255 - g) * 0.25);
            b += ((255 - b) * 0.25);
        }

        return Color.rgb(r, g, b);
    }

    /**
     * The bar colour comes from colorTone, not from a field named after the top bar. It uses the
     * same null fallback to colorPrimary.
     */
    public static int getTopBarColor(Context context) {
        AppSetting setting = AppSetting.defaultSetting();
        if (setting != null && setting.colorTone != null) {
            return getColorFromString(setting.colorTone);
        }

        return context.getColor(R.color.colorPrimary);
    }

    public static int getTopBarTextColor(Context context) {
        AppSetting setting = AppSetting.defaultSetting();
        if (setting != null && setting.titleBarTextColor != null) {
            return getColorFromString(setting.titleBarTextColor);
        }

        return context.getColor(R.color.colorPrimaryText);
    }

    /**
     * The token picks the window whose soft keyboard is dismissed. Flag 0 hides it regardless of
     * how it was shown.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * The walk is depth-first and reaches every descendant, but never tests the root group itself.
     * A child group is searched before its own tag is tested. The match uses equals against the
     * String, so only a tag equal to that String is hidden.
     */
    public static void hideViewsByTag(ViewGroup viewGroup, String tag) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                hideViewsByTag((ViewGroup) child, tag);
            }

            Object childTag = child.getTag();
            if (childTag != null && childTag.equals(tag)) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing happens unless customAppBackground is true, so an existing background stays in
     * place. The image is cached on disk but not in memory, and EXIF orientation is honoured.
     * findViewById returns null when the layout lacks app_background_view, and that null is passed
     * on to the callback.
     */
    public static void setAppBackground(Activity activity, View contentView) {
        AppBackgroundView imageView = activity.findViewById(R.id.app_background_view);
        AppSetting setting = AppSetting.defaultSetting();
        boolean hasAppBackground = setting != null && setting.customAppBackground;
        if (hasAppBackground) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            DisplayImageOptions options = builder.build();
            ImageLoader.getInstance().loadImage(
                    APIHttpClient.getAbsoluteUrl(setting.appBackgroundFile),
                    options,
                    new AppBackgroundImageCallback(imageView, contentView, false)
            );
        }
    }

    public static void setArrowStyle(ImageView imageView, Context context) {
        int arrowColor = UIHelpers.getArrowColor(context);
        // MULTIPLY multiplies the drawable's pixels by the arrow colour. White areas take the
        // arrow colour and black areas stay black.
        imageView.setColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY);
    }

    public static void setButtonStyle(Button button, Context context) {
        int buttonColor = UIHelpers.getButtonColor(context);
        int buttonTextColor = UIHelpers.getButtonTextColor(context);
        button.setBackgroundColor(buttonColor);
        button.setTextColor(buttonTextColor);
    }

    /**
     * The steps run in order: bar background, title colour, drawer icon colour, title image
     * layout, then logo. When a setting exists, titleBarType is dereferenced without a check, so
     * it must be non-null.
     */
    public static void setToolBarStyle(BaseActionBarActivity activity, Toolbar toolbar, ActionBarDrawerToggle drawerToggle, boolean useLogo) {
        toolbar.setBackgroundColor(UIHelpers.getTopBarColor(activity));
        int textColor = UIHelpers.getTopBarTextColor(activity);
        toolbar.setTitleTextColor(textColor);
        DrawerArrowDrawable drawable = drawerToggle.getDrawerArrowDrawable();

        // The drawer icon is recoloured only when its colour differs. invalidateSelf makes it
        // redraw with the new colour.
        if (textColor != drawable.getColor()) {
            drawable.setColor(textColor);
            drawable.invalidateSelf();
        }

        AppSetting setting = AppSetting.defaultSetting();
        if (setting != null) {
            RelativeLayout layout = toolbar.findViewById(R.id.image_layout);
            if (layout != null) {
                // When useLogo is set and the type is image but titleBarImageFile is null, the
                // layout's visibility is left unchanged.
                if (useLogo && setting.titleBarType.equals("image")) {
                    if (setting.titleBarImageFile != null) {
                        layout.setVisibility(View.VISIBLE);
                        setToolbarBackgroundImage(layout, setting.titleBarImageFile);
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }
            }

        }

        // A non-empty appIcon is loaded asynchronously, and setLogo is not called in that branch.
        // Otherwise the bundled app_logo is set at once.
        CustomerInfo customer = CustomerInfo.getDefaultCustomer(activity);
        if (customer != null && customer.appIcon != null && customer.appIcon.length() > 0) {
            setToolbarLogo(toolbar, customer.appIcon);
        } else {
            toolbar.setLogo(R.drawable.app_logo);
        }
    }

    /**
     * This uses the same loader options as setAppBackground: disk cache only, with EXIF honoured.
     * It passes the layout and 0 to ViewImageCallback.
     */
    private static void setToolbarBackgroundImage(RelativeLayout layout, String imageFile) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().loadImage(
                APIHttpClient.getAbsoluteUrl(imageFile),
                options,
                new ViewImageCallback(layout, 0)
        );
    }

    /**
     * This has the same options as setToolbarBackgroundImage, but passes the toolbar and 1 to
     * ViewImageCallback.
     */
    private static void setToolbarLogo(Toolbar toolbar, String iconFile) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().loadImage(
                APIHttpClient.getAbsoluteUrl(iconFile),
                options,
                new ViewImageCallback(toolbar, 1)
        );
    }

    /**
     * The traversal is the same as hideViewsByTag. Matching descendants at any depth get the
     * colour, and the root is never tested.
     */
    public static void setViewsBackgroundByTag(ViewGroup viewGroup, String tag, int color) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                setViewsBackgroundByTag((ViewGroup) child, tag, color);
            }

            Object childTag = child.getTag();
            if (childTag != null && childTag.equals(tag)) {
                child.setBackgroundColor(color);
            }
        }
    }

    /**
     * This overload passes a null cancel action, so Cancel only dismisses.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, Runnable confirmAction) {
        showConfirmDialog(activity, title, message, confirmAction, null);
    }

    /**
     * The dialog is built inside runOnUiThread, so callers on worker threads are allowed. Either
     * action may be null, and that button then only dismisses. Dismissing with Back or an outside
     * touch is a cancel, not a button click, so neither action runs.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, Runnable confirmAction, Runnable cancelAction) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> { if (confirmAction != null) confirmAction.run(); })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> { if (cancelAction != null) cancelAction.run(); })
                .show());
    }

    /**
     * This overload takes string resource ids and passes a null cancel action.
     */
    public static void showConfirmDialog(Activity activity, int title, int message, Runnable confirmAction) {
        showConfirmDialog(activity, title, message, confirmAction, null);
    }

    /**
     * This mirrors the String version, with title and message given as resource ids.
     */
    public static void showConfirmDialog(Activity activity, int title, int message, Runnable confirmAction, Runnable cancelAction) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> { if (confirmAction != null) confirmAction.run(); })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> { if (cancelAction != null) cancelAction.run(); })
                .show());
    }

    /**
     * This uses DialogTask with 0, while the String overload below uses MessageDialogTask, so the
     * two overloads take different paths.
     */
    public static void showMessageDialog(Activity activity, int title, int message, Runnable confirmAction) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new DialogTask(activity, title, message, confirmAction, 0));
    }

    /**
     * This builds the dialog with MessageDialogTask, passing 4 and false.
     */
    public static void showMessageDialog(Activity activity, String title, String message, Runnable confirmAction) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new MessageDialogTask(activity, title, message, confirmAction, 4, false));
    }

    /**
     * A null activity is ignored. Otherwise TabPasswordDialogTask receives the listener, with 6
     * and false, on the UI thread.
     */
    public static void showMessageListTabPasswordInputDialog(Activity activity, TabPasswordInputListener tabPasswordInputListener) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new TabPasswordDialogTask(activity, tabPasswordInputListener, 6, false));
    }

    /**
     * This is a single-button message built from fixed strings. exitAction goes to
     * showMessageDialog as its confirm action.
     */
    public static void showNetworkErrorDialog(Activity activity, Runnable exitAction) {
        showMessageDialog(activity, R.string.alert_title_network_error, R.string.alert_message_network_error, exitAction);
    }

    /**
     * Retry maps to the OK button and cancelAction to Cancel.
     */
    public static void showNetworkRetryDialog(Activity activity, Runnable retryAction, Runnable cancelAction) {
        showConfirmDialog(activity, R.string.alert_title_error, R.string.alert_message_confirm_retry, retryAction, cancelAction);
    }

    /**
     * The same DialogTask receives a PasswordConfirmListener here instead of a Runnable, with 1.
     */
    public static void showPasswordConfirmDialog(Activity activity, int title, int message, PasswordConfirmListener confirmAction) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new DialogTask(activity, title, message, confirmAction, 1));
    }

    /**
     * Unlike the dialog helpers, this does not go through runOnUiThread, so it should be called on
     * the main thread. The toast is centred on screen.
     */
    public static void showToast(Context context, int message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * This has the same behaviour as the resource-id overload, but takes literal text.
     */
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The traversal is the same as hideViewsByTag, setting matches to VISIBLE. The root is never
     * tested.
     */
    public static void showViewsByTag(ViewGroup viewGroup, String tag) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                showViewsByTag((ViewGroup) child, tag);
            }

            Object childTag = child.getTag();
            if (childTag != null && childTag.equals(tag)) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The lint suppression covers the system UI flags, which may be newer than the minimum SDK. A
     * null activity is ignored, but getSupportActionBar is dereferenced directly, so the activity
     * must have a support action bar.
     */
    @SuppressLint("InlinedApi")
    public static void toggleFullscreen(boolean fullscreen, AppCompatActivity activity) {
        if (activity != null) {
            if (fullscreen) {
                activity.getSupportActionBar().hide();
                // The force-not-fullscreen flag is cleared before FLAG_FULLSCREEN is set, because
                // the two conflict. LOW_PROFILE dims the system bars.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                activity.getSupportActionBar().show();
                // Leaving fullscreen reverses those flags. View.VISIBLE is 0, the same value as
                // SYSTEM_UI_FLAG_VISIBLE, so it clears every system UI flag.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only a MainActivity with tabs enabled for the customer is affected. Any other activity makes
     * this a no-op. The badge is set before the tabs are refreshed.
     */
    public static void updateTabBadges(Activity activity) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.tabsEnabledForCustomer()) {
                mainActivity.setTabBadge();
                mainActivity.refreshTabs();
            }
        }
    }
}
