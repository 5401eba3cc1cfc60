package actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.google.gson.JsonArray;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.PopupActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.MobileSideMenu;
import hk.ralteto.schoolinkdev.models.message.Messages;

/**
 * Tasks an activity runs on the UI thread or on the application scheduler. Type 3 logs
 * MainActivity out; type 4 shows the PopupActivity's message in its dialog.
 */
public class ActivityTask implements Runnable {
    private final int type;
    private final Activity activity;

    public ActivityTask(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (type) {
            case 3: {
                // Logout, on the scheduler thread: the signed-in users, their messages and side menu
                // are removed, then the startup screen leads to the login page.
                MainActivity main = (MainActivity) activity;
                StringBuilder userIDs = new StringBuilder();
                for (AppUser user : AppUser.getAllUsers()) {
                    if (userIDs.length() > 0) {
                        userIDs.append(",");
                    }
                    userIDs.append(user.userID);
                    user.delete();
                }
                Messages.removeAllUserMessages(userIDs.toString());
                MobileSideMenu.handleJsonArray(new JsonArray());
                main.clearPreference();
                main.runOnUiThread(() -> {
                    main.clearTabs();
                    main.reloadMenu();
                    main.switchContent(main.getStartupFragment());
                });
                break;
            }
            case 4: {
                // Closing the dialog in any way ends the popup.
                PopupActivity popup = (PopupActivity) activity;
                popup.webView = new WebView(popup);
                popup.webView.loadDataWithBaseURL(null, popup.message.getHTML(), "text/html", "utf-8", null);
                popup.dialog = new AlertDialog.Builder(popup)
                        .setTitle(popup.message.getTitle())
                        .setView(popup.webView)
                        .setPositiveButton(R.string.popup_close, null)
                        .setOnDismissListener(dialog -> popup.finish())
                        .create();
                popup.dialog.show();
                break;
            }
        }
    }
}
