/*
 * Side menu list that turns menu rows into content fragments. MenuHelper builds the rows: from the
 * server-supplied MobileSideMenu items in sideMenus when any are stored, otherwise from a fixed
 * sequence of check calls. setupSideMenu keeps sideMenus index-aligned with the helper's rows.
 * That lets onListItemClick map a clicked position both to its menu type (menuHelper.getValue) and
 * to its server item. onResume rebuilds the menu from local data and then requests side menu items
 * and pages from the API. The checked row is kept across recreation under the saved-state key
 * currentTab.
 */
package hk.ralteto.schoolinkdev.fragments;

import messaging.SendMessageFragment;

import activity.ActivityFragment;

import album.AlbumFolderFragment;
import album.AlbumGridFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import attendance.AttendanceFragment;
import attendance.AttendanceRecordFragment;

import booking.BookingFragment;

import calendar.CalendarFragment;
import calendar.CalendarUploadFragment;

import callbacks.MenuReloadTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import contact.ContactAltFragment;
import contact.ContactFragment;
import contact.LogoutDialogListener;

import course.CourseListFragment;

import custommenu.CustomMenuFragment;

import eca.EcaFragment;

import emergency.EmergencyFragment;

import handlers.PagesHandler;
import handlers.SideMenuCallback;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseListFragment;
import hk.ralteto.schoolinkdev.fragments.portfolio.PortfolioFragment;
import hk.ralteto.schoolinkdev.helpers.MenuHelper;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.AppUserTypes;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.MobileSideMenu;
import hk.ralteto.schoolinkdev.models.Pages;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import homework.HomeworkFragment;

import leave.LeaveFragment;

import pages.PageFragment;
import pages.SubPagesFragment;

import parenting.ParentingFragment;

import payment.PaymentFragment;

import schedule.ScheduleFragment;

import spe.SpeFragment;

import stamp.StampFragment;

import sticker.StickerFragment;

import teacherleave.TeacherLeaveFragment;

import usercourse.CourseFragment;

import userportfolio.PortfolioUserFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.FormBody;

@SuppressWarnings({"EmptyMethod"}) public class MenuListFragment extends BaseListFragment
{
    public static final int MENU_MESSAGES = 1;
    public static final int MENU_SEND_MESSAGES = 2;
    public static final int MENU_PHOTO_ALBUMS = 3;
    public static final int MENU_CALENDAR = 4;
    public static final int MENU_SETTING = 5;
    public static final int MENU_ABOUT = 6;
    public static final int MENU_FACEBOOK = 7;
    public static final int MENU_HOME = 8;
    public static final int MENU_COURSE = 9;
    public static final int MENU_BOOKING = 16;
    public static final int MENU_LEAVE_APPLICATION = 17;
    public static final int MENU_LEAVE_RECORDS = 18;
    public static final int MENU_PORTFOLIO = 19;
    public static final int MENU_SCHEDULE = 20;
    public static final int MENU_EMERGENCY = 21;
    public static final int MENU_ACTIVITY = 22;
    public static final int MENU_ACCOUNT_BALANCE = 23;
    public static final int MENU_STAMP = 24;
    public static final int MENU_PARENTING = 25;
    public static final int MENU_SPE = 32;
    public static final int MENU_ECA = 33;
    public static final int MENU_TEACHER_LEAVE = 34;
    public static final int MENU_HOMEWORK = 35;
    public static final int MENU_PAGES_CHECK = 256;
    public static final int MENU_ATTENDANCE_RECORD = 257;
    public static final int MENU_ATTENDANCE = 258;
    public static final int MENU_CONTACT = 259;
    public static final int MENU_STICKER = 260;
    // Page rows use values from MENU_PAGES_PREFIX (256 << 8 = 65536) upward. The click handler
    // finds them by shifting right 8 bits and comparing with MENU_PAGES_CHECK; for example 65539
    // >> 8 = 256, which is page index 3. MENU_LOGOUT (8192 >> 8 = 32) and MENU_CUSTOM_URL (2228224
    // >> 8 = 8704) fall outside that test.
    public static final int MENU_PAGES_PREFIX = 65536;
    public static final int MENU_CUSTOM_URL = 2228224;
    public static final int MENU_LOGOUT = 8192;
    // Server menu items. setupSideMenu expands or trims this list so that entry i belongs to menu
    // row i. The Settings and Logout rows sit past its end.
    @SuppressWarnings("CanBeFinal") protected ArrayList<MobileSideMenu> sideMenus = new ArrayList<>();
    // The highlighted row. It is saved as currentTab and applied to the list again by reloadMenu.
    public int checkedPosition = 0;
    protected MenuAdapter menuAdapter;
    protected MenuHelper menuHelper;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    public ImageButton ralteToMenuButton;

    // Called once the logout confirmation has been handled.
    // The cast requires the host activity to be MainActivity.
    public void logoutCleanup()
    {
        hideProgress();
        ((MainActivity)getActivity()).forceLogout();
    }

    public void logout()
    {
        // logout() only shows the confirmation dialog, whose LogoutDialogListener receives this
        // fragment.
        UIHelpers.showConfirmDialog(getActivity(), R.string.exit, R.string.message_exit, new LogoutDialogListener(6, this));
    }

    public void notifyDataSetChanged()
    {
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Menu images are cached on disk but not in memory, and their EXIF orientation is taken
        // into account.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        options = builder.build();

        L.writeLogs(false);
        ralteToMenuButton = getActivity().findViewById(R.id.ralteto_menu_button);
        // The helper receives the application and this fragment. It must exist before the adapter,
        // which holds a weak reference to it.
        menuHelper = new MenuHelper(application, this);
        // The adapter holds weak references to the activity, the helper, sideMenus and the
        // options. sideMenus is the same list object this fragment keeps changing, so the adapter
        // sees each reload once notifyDataSetChanged runs.
        MenuAdapter adapter = new MenuAdapter();
        adapter.imageLoader = ImageLoader.getInstance();
        adapter.activityRef = new WeakReference<>(getActivity());
        adapter.menuHelperRef = new WeakReference<>(menuHelper);
        adapter.sideMenusRef = new WeakReference<>(sideMenus);
        adapter.optionsRef = new WeakReference<>(options);
        menuAdapter = adapter;
        setListAdapter(menuAdapter);
        // Only the number is restored here; reloadMenu applies it to the list later.
        if(savedInstanceState != null)
        {
            checkedPosition = savedInstanceState.getInt("currentTab");
        }
    }

    @SuppressLint("InflateParams") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_menu_list, null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        int clickMenu;
        CustomerInfo info = application.getCustomerInfo();

        MobileSideMenu sideMenuItem = null;
        // Positions within sideMenus also hand over their server item; every row's type comes
        // from menuHelper, as Settings and Logout after them do.
        if(sideMenus.size() > 0 && position < sideMenus.size())
        {
            sideMenuItem = sideMenus.get(position);
            clickMenu = menuHelper.getValue(position);
        }
        else
        {
            clickMenu = menuHelper.getValue(position);
        }
        // fragment stays null for menu types that have no screen here and for pages opened outside
        // the app. Only Messages sets showTabs.
        Fragment fragment = null;
        boolean showTabs = false;

        switch(clickMenu)
        {
            case MENU_MESSAGES:
            {
                fragment = new MessagesFragment();
                showTabs = true;
                break;
            }

            case MENU_SEND_MESSAGES:
            {
                fragment = new SendMessageFragment();
                break;
            }

            case MENU_PHOTO_ALBUMS:
            {
                if(info.albumShowFoldersInApp)
                {
                    fragment = new AlbumFolderFragment();
                }
                else
                {
                    fragment = new AlbumGridFragment();
                }
                break;
            }

            case MENU_CALENDAR:
            {
                if(info.calendarType.equals(CustomerInfo.CALENDAR_TYPE_UPLOAD))
                {
                    fragment = new CalendarUploadFragment();
                }
                else
                {
                    fragment = new CalendarFragment();
                }
                break;
            }

            case MENU_SETTING:
            {
                fragment = new SettingFragment();
                break;
            }

            case MENU_ABOUT:
            {
                fragment = new AboutFragment();
                break;
            }

            case MENU_FACEBOOK:
            {
                fragment = new FacebookFragment();
                Bundle args = new Bundle();
                args.putString("FB_URL", menuHelper.getFacebookLink());
                fragment.setArguments(args);
                break;
            }

            case MENU_HOME:
            {
                fragment = new HomeFragment();
                break;
            }

            case MENU_COURSE:
            {
                // Course and Portfolio both choose a per-user screen when AppUser has related
                // users, and a plain screen otherwise.
                if(AppUser.getRelatedUsers().size() > 0)
                {
                    fragment = new CourseFragment();
                }
                else
                {
                    fragment = new CourseListFragment();
                }
                break;
            }

            case MENU_BOOKING:
            {
                fragment = new BookingFragment();
                break;
            }

            case MENU_LEAVE_APPLICATION:
            case MENU_LEAVE_RECORDS:
            {
                fragment = new LeaveFragment();
                break;
            }

            case MENU_PORTFOLIO:
            {
                if(AppUser.getRelatedUsers().size() > 0)
                {
                    fragment = new PortfolioUserFragment();
                }
                else
                {
                    fragment = new PortfolioFragment();
                }
                break;
            }

            case MENU_SCHEDULE:
            {
                fragment = new ScheduleFragment();
                break;
            }

            case MENU_EMERGENCY:
            {
                fragment = new EmergencyFragment();
                break;
            }

            case MENU_ECA:
            {
                fragment = new EcaFragment();
                break;
            }

            case MENU_TEACHER_LEAVE:
            {
                fragment = new TeacherLeaveFragment();
                break;
            }

            case MENU_HOMEWORK:
            {
                fragment = new HomeworkFragment();
                break;
            }

            case MENU_SPE:
            {
                fragment = new SpeFragment();
                break;
            }

            case MENU_ACTIVITY:
            {
                fragment = new ActivityFragment();
                break;
            }

            case MENU_ACCOUNT_BALANCE:
            {
                fragment = new PaymentFragment();
                break;
            }

            case MENU_STAMP:
            {
                fragment = new StampFragment();
                break;
            }

            case MENU_PARENTING:
            {
                fragment = new ParentingFragment();
                break;
            }

            case MENU_ATTENDANCE_RECORD:
            {
                fragment = new AttendanceRecordFragment();
                break;
            }

            case MENU_ATTENDANCE:
            {
                fragment = new AttendanceFragment();
                break;
            }

            case MENU_CONTACT:
            {
                // ContactFragment is used only for the user-comments module type; any other value
                // opens ContactAltFragment.
                if(info.contactModuleType == CustomerInfo.CONTACT_MODULE_TYPE_USER_COMMENTS)
                {
                    fragment = new ContactFragment();
                }
                else
                {
                    fragment = new ContactAltFragment();
                }
                break;
            }

            case MENU_STICKER:
            {
                fragment = new StickerFragment();
                break;
            }

            case MENU_LOGOUT:
            {
                // Logout returns early. It moves the highlight back to row 0 so the logout row
                // does not stay checked, and skips both the fragment switch and the tab show/hide
                // below.
                logout();
                l.setItemChecked(0, true);
                checkedPosition = 0;
                return;
            }

            case MENU_CUSTOM_URL:
            {
                fragment = new CustomMenuFragment();
                Bundle args = new Bundle();
                // sideMenuItem carries the custom URL item. It is set only when the clicked
                // position lies within sideMenus.
                args.putSerializable("menu", sideMenuItem);
                fragment.setArguments(args);
                break;
            }

            default:
            {
                break;
            }
        }

        // Custom - pages
        if(clickMenu >> 8 == MENU_PAGES_CHECK)
        {
            Pages page;
            // A server item names its page by pageID. In the static menu, the offset from
            // MENU_PAGES_PREFIX indexes menuHelper.getPages(); for example 65538 selects entry 2.
            if(sideMenuItem != null)
            {
                page = Pages.findPage(sideMenuItem.pageID);
            }
            else
            {
                page = menuHelper.getPages().get(clickMenu - MenuListFragment.MENU_PAGES_PREFIX);
            }

            // A page with sub-pages opens a list of them. Otherwise openInApp chooses between an
            // external ACTION_VIEW on the page link and an in-app PageFragment. The external case
            // leaves fragment null, yet the row is still checked below.
            if(Pages.findSubPages(page.pageID).size() > 0)
            {
                fragment = new SubPagesFragment();
                Bundle args = new Bundle();
                args.putInt("parentPageID", page.pageID);
                fragment.setArguments(args);
            }
            else if(!page.openInApp)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getPageLink())));
            }
            else
            {
                fragment = new PageFragment();
                Bundle args = new Bundle();
                args.putInt("pageID", page.pageID);
                fragment.setArguments(args);
            }
        }

        if(fragment != null)
        {
            switchFragment(fragment);
        }

        // Every click except logout checks the clicked row, even when no fragment was created.
        l.setItemChecked(position, true);
        checkedPosition = position;
        if(showTabs)
        {
            showTab();
        }
        else
        {
            hideTab();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(AppUser.getDefaultUser() != null)
        {
            // The menu is rebuilt from stored data straight away. The two API calls below share
            // one MenuReloadTask, handed to SideMenuCallback and to PagesHandler.
            reloadMenu();

            // Load side menu items
            MenuReloadTask callback = new MenuReloadTask(12, this);
            AppUser defaultUser = AppUser.getDefaultUser();
            FormBody.Builder params = new FormBody.Builder();
            params.add("userID", Integer.toString(defaultUser.userID));
            APIHttpClient.post("/api/getMobileSideMenu", params.build(), new SideMenuCallback(callback));
            // Load the pages the page rows open
            APIHttpClient.getJsonObject("/api/getPages", new PagesHandler(callback));
        }
        else
        {
            // Signed out: no rows are left
            sideMenus.clear();
            // The helper's rows are cleared as well, so no row positions remain after sideMenus is
            // emptied.
            menuHelper.clearMenu();
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", checkedPosition);
    }

    public void reloadMenu()
    {
        // Clearing before addAll stops reloads from stacking duplicate items. setupMenuItems then
        // expands or trims this list, and only after that is the adapter notified.
        sideMenus.clear();
        sideMenus.addAll(MobileSideMenu.getAllMenuItems());

        setupMenuItems();
        menuAdapter.notifyDataSetChanged();
        menuHelper.checkFacebook();
        menuHelper.checkRalteToButton();
        // Applies the remembered highlight to the rebuilt rows.
        getListView().setItemChecked(checkedPosition, true);
    }

    public void setupMenuItems()
    {
        // The helper is cleared first because each check call may append rows; without this, rows
        // would pile up on every reload.
        menuHelper.clearMenu();
        if(sideMenus.size() > 0)
        {
            setupSideMenu();
        }
        else
        {
            // add static menu if no specified side menu
            menuHelper.checkHomePage();
            menuHelper.checkSendMessage();
            menuHelper.checkAttendance();
            menuHelper.checkPayment();
            menuHelper.checkCalendar();

            menuHelper.checkLeave();
            menuHelper.checkLeaveRecords();

            menuHelper.checkHomework();
            menuHelper.checkTeacherLeave();
            menuHelper.checkCourse();
            menuHelper.checkBooking();
            menuHelper.checkPortfolio();
            menuHelper.checkEmergency();
            menuHelper.checkECA();
            menuHelper.checkSPE();
            menuHelper.checkSchedule();
            menuHelper.checkActivity();
            menuHelper.checkStamp();
            menuHelper.checkParenting();

            menuHelper.checkPhotoAlbum();

            menuHelper.checkAbout();
            menuHelper.checkContact();
            menuHelper.checkSticker();

            menuHelper.checkPages();
            menuHelper.checkSetting();
            menuHelper.checkLogout();
        }
    }

    public void setupSideMenu()
    {
        AppUser defaultUser = AppUser.getDefaultUser();
        // Positions whose item added no row are collected here and removed after the loop, so the
        // loop's indices stay valid while it runs.
        ArrayList<Integer> indicesToRemove = new ArrayList<>();

        int previousCount = 0;

        // Trace with items [Home, Messages, X], where Messages adds two rows and X adds none.
        // Home: size 1, previousCount 1. Messages: size 3 and previousCount 2, so a copy is
        // inserted at index 2 and previousCount becomes 3. The loop then reaches index 3, which is
        // X; the size stays 3, so index 3 is marked for removal. The result is [Home, Messages,
        // Messages], matching rows 0 to 2.
        for(int index = 0; index < sideMenus.size(); index++)
        {
            MobileSideMenu sideMenu = sideMenus.get(index);

            setupSideMenuItem(sideMenu, index, defaultUser);
            // An unchanged size means the item produced no row, for example a custom URL for
            // another user type or a type the switch ignores.
            if(previousCount == menuHelper.getSize())
            {
                indicesToRemove.add(index);
            }
            else
            {
                previousCount++;
                // An item that added more rows (Messages adds Send Message for senders) fills one
                // position per row.
                while(previousCount < menuHelper.getSize())
                {
                    // Inserting at ++index puts each copy right after the item and moves the loop
                    // past it. The loop bound reads sideMenus.size() on every pass, so the added
                    // entries are counted.
                    sideMenus.add(++index, sideMenu);
                    previousCount++;
                }
            }
        }

        // Removal runs from the last marked index down, so each removal leaves the smaller marked
        // indices unchanged. Every marked index comes before any later insertion, so insertions
        // never shift them.
        for(int index = indicesToRemove.size() - 1; index >= 0; index--)
        {
            sideMenus.remove(indicesToRemove.get(index).intValue());
        }

        // Settings and Logout are appended after the server rows and outside sideMenus, so clicks
        // on them take the helper-only path.
        menuHelper.checkSetting();
        menuHelper.checkLogout();
    }

    // index is the item's position in sideMenus before any removal; only page items use it.
    public void setupSideMenuItem(MobileSideMenu sideMenuItem, int index, AppUser currentUser)
    {
        int menuType = sideMenuItem.menuType;
        // A type with no case here adds no row, so setupSideMenu drops it. This covers Settings,
        // Logout and Facebook sent as server items.
        switch(menuType)
        {
            case MENU_HOME:
            {
                menuHelper.checkHomePage();
                break;
            }

            case MENU_MESSAGES:
            {
                menuHelper.checkSendMessage();
                break;
            }

            // Send Message is added through the Messages item, so a separate server entry for it
            // adds nothing and is removed.
            case MENU_SEND_MESSAGES:
            {
                break;
            }

            case MENU_COURSE:
            {
                menuHelper.checkCourse();
                break;
            }

            case MENU_BOOKING:
            {
                menuHelper.checkBooking();
                break;
            }

            case MENU_LEAVE_APPLICATION:
            {
                menuHelper.checkLeave();
                break;
            }

            case MENU_LEAVE_RECORDS:
            {
                menuHelper.checkLeaveRecords();
                break;
            }

            case MENU_SPE:
            {
                menuHelper.checkSPE();
                break;
            }

            case MENU_ECA:
            {
                menuHelper.checkECA();
                break;
            }

            case MENU_HOMEWORK:
            {
                menuHelper.checkHomework();
                break;
            }

            case MENU_PORTFOLIO:
            {
                menuHelper.checkPortfolio();
                break;
            }

            case MENU_EMERGENCY:
            {
                menuHelper.checkEmergency();
                break;
            }

            case MENU_SCHEDULE:
            {
                menuHelper.checkSchedule();
                break;
            }

            case MENU_ACTIVITY:
            {
                menuHelper.checkActivity();
                break;
            }

            case MENU_STAMP:
            {
                menuHelper.checkStamp();
                break;
            }

            case MENU_PARENTING:
            {
                menuHelper.checkParenting();
                break;
            }

            case MENU_ATTENDANCE_RECORD:
            case MENU_ATTENDANCE:
            {
                menuHelper.checkAttendance();
                break;
            }

            case MENU_ACCOUNT_BALANCE:
            {
                menuHelper.checkPayment();
                break;
            }

            case MENU_PHOTO_ALBUMS:
            {
                menuHelper.checkPhotoAlbum();
                break;
            }

            case MENU_ABOUT:
            {
                menuHelper.checkAbout();
                break;
            }

            case MENU_CALENDAR:
            {
                menuHelper.checkCalendar();
                break;
            }

            case MENU_CONTACT:
            {
                menuHelper.checkContact();
                break;
            }

            case MENU_STICKER:
            {
                menuHelper.checkSticker();
                break;
            }

            case MENU_TEACHER_LEAVE:
            {
                menuHelper.checkTeacherLeave();
                break;
            }

            case MENU_CUSTOM_URL:
            {
                // The custom row is added only when a user type matches applyUserTypes and the
                // default user has that type ID. A missing type or no default user leaves the row
                // out.
                AppUserTypes types = AppUserTypes.findByAllPermissions(sideMenuItem.applyUserTypes);
                if(types != null)
                {
                    if(currentUser != null && currentUser.userTypeID == types.typeID)
                    {
                        menuHelper.addCustomMenu(sideMenuItem);
                    }
                }
                break;
            }

            default:
            {
                // Custom - pages
                if(menuType == MENU_PAGES_PREFIX)
                {
                    menuHelper.addPage(sideMenuItem, index);
                }
                break;
            }
        }
    }
}
