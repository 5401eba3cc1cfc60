/*
 * Builds the side menu as three parallel lists (titles, values and icons), where one index
 * describes one entry. Most check methods read the customer info from the application and the
 * default user, and add an entry only when the customer has the module and the user or a related
 * user has the needed permission. Many of them also require isDefaultLandingPage. Entries appear
 * in the order the caller runs the check methods. addFacebook depends on checkSetting and
 * checkLogout having already added the trailing entries. Callers read the finished menu by
 * position through getSize, getMenu, getValue and getIcon.
 */
package hk.ralteto.schoolinkdev.helpers;

import android.view.View;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.fragments.MenuListFragment;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.MobileSideMenu;
import hk.ralteto.schoolinkdev.models.Pages;
import hk.ralteto.schoolinkdev.models.TeacherLeave.TeacherLeaveSettings;
import hk.ralteto.schoolinkdev.models.eca.ECASettings;
import hk.ralteto.schoolinkdev.models.homework.HWSetting;
import hk.ralteto.schoolinkdev.models.parenting.ParentingSetting;
import hk.ralteto.schoolinkdev.models.portfolio.PortfolioSettings;
import hk.ralteto.schoolinkdev.models.spe.SPESettings;
import hk.ralteto.schoolinkdev.models.stamp.StampSettings;
import hk.ralteto.schoolinkdev.models.sticker.StickerSetting;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

import java.util.ArrayList;
import java.util.List;

public class MenuHelper {
    /**
     * Set on the first checkFacebook call so that the link request is sent only once per helper
     * instance. clearMenu does not reset it.
     */
    protected boolean checkedFacebook = false;

    /**
     * checkFacebook adds the Facebook entry only while this is non-null.
     */
    protected String facebookLink = null;

    protected SchooLinkApplication application;
    protected MenuListFragment menuListFragment;

    /**
     * Holds titles, which are either Integer string-resource ids or Strings taken from settings.
     * It must stay the same length as valueList and iconList, so every add or remove touches all
     * three lists at the same index.
     */
    protected ArrayList<Object> menuList;
    /**
     * Holds icons, which are Integer drawable ids, String icon values from settings or pages, or
     * -1 from the two-argument addMenuItem. Readers of getIcon must handle all of these forms.
     */
    protected ArrayList<Object> iconList;
    /**
     * Holds the MENU_* action codes. findMenuIndex searches this list, so a duplicate code matches
     * only its first position.
     */
    protected ArrayList<Integer> valueList;
    /**
     * Assigned only by checkPages, so it is null until checkPages runs with the pages module on.
     */
    protected List<Pages> pages;

    /**
     * The lists start empty. The caller fills them by running the check methods in the menu order
     * it wants.
     */
    public MenuHelper(SchooLinkApplication application, MenuListFragment menuListFragment) {
        this.application = application;
        this.menuListFragment = menuListFragment;
        menuList = new ArrayList();
        iconList = new ArrayList();
        valueList = new ArrayList();
    }

    /**
     * When the setting module is on, the entry goes in ahead of the last one or two entries. Those
     * are the entries checkSetting and checkLogout add under the same conditions. Example: with 10
     * entries and logout allowed, it lands at index 8. The list must already hold at least offset
     * entries, or add throws IndexOutOfBoundsException.
     * Without the setting module the entry is appended, and a Logout entry is then moved behind it,
     * so Logout stays last.
     */
    void addFacebook() {
        // Number of trailing entries (Settings, plus Logout when allowed) that the Facebook entry
        // must be inserted ahead of.
        int offset = 1;
        int menuTitle = R.string.menu_facebook;
        int menuValue = MenuListFragment.MENU_FACEBOOK;
        int menuIcon = R.drawable.ic_menu_facebook;

        if ((this.application.getCustomerInfo() != null) && (this.application.getCustomerInfo().hasSettingModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canLogout())) {
                offset = 2;
            }
            this.menuList.add(this.menuList.size() - offset, menuTitle);
            this.valueList.add(this.valueList.size() - offset, menuValue);
            this.iconList.add(this.iconList.size() - offset, menuIcon);
        } else {
            this.menuList.add(menuTitle);
            this.valueList.add(menuValue);
            this.iconList.add(menuIcon);
            // Logout stays the last entry.
            int logoutIndex = findMenuIndex(MenuListFragment.MENU_LOGOUT);
            if (logoutIndex >= 0) {
                // The Logout entry is copied to the end first and the older copy removed
                // afterwards. Trace: [A, Logout, FB] becomes [A, Logout, FB, Logout], then
                // removing index 1 gives [A, FB, Logout]. The older copy sits at a lower index, so
                // the copy at the end does not move.
                addMenuItem(getMenu(logoutIndex), MenuListFragment.MENU_LOGOUT, getIcon(logoutIndex));
                removeItemAtIndex(logoutIndex);
            }
        }
    }

    /**
     * A null or empty menuIcon falls back to the generic page drawable. The value is menu.menuType
     * unchanged.
     */
    public void addCustomMenu(MobileSideMenu menu) {
        if ((menu.menuIcon == null) || (menu.menuIcon.isEmpty())) {
            addMenuItem(menu.getTitle(), menu.menuType, R.drawable.ic_menu_page);
        } else {
            addMenuItem(menu.getTitle(), menu.menuType, menu.menuIcon);
        }
    }

    public void addMenuItem(Object item, int value) {
        // -1 stands in for the icon so that iconList keeps the same length as the other lists.
        addMenuItem(item, value, -1);
    }

    /**
     * The index must be between 0 and getSize() inclusive. An invalid index throws on menuList
     * first, before any list has changed.
     */
    public void addMenuItemToIndex(int index, Object item, int value, Object icon) {
        this.menuList.add(index, item);
        this.valueList.add(index, value);
        this.iconList.add(index, icon);
    }

    public void addPage(MobileSideMenu menu, int index) {
        if ((menu.menuIcon == null) || (menu.menuIcon.isEmpty())) {
            // The value is MENU_PAGES_PREFIX plus index, so subtracting the prefix from a value
            // gives index back.
            addMenuItem(menu.getTitle(), MenuListFragment.MENU_PAGES_PREFIX + index, R.drawable.ic_menu_page);
        } else {
            addMenuItem(menu.getTitle(), MenuListFragment.MENU_PAGES_PREFIX + index, menu.menuIcon);
        }
    }

    public void checkAbout() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // Needs neither the default landing page nor a user. It depends only on the customer's
        // about flag.
        if ((customer != null) && (customer.showAboutButtonInApp)) {
            addMenuItem(R.string.menu_about, MenuListFragment.MENU_ABOUT, R.drawable.ic_menu_about);
        }
    }

    public void checkActivity() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasActivityModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canEnrollActivity())) {
                addMenuItem(R.string.menu_activity, MenuListFragment.MENU_ACTIVITY, R.drawable.ic_menu_activity);
            }
        }
    }

    public void checkAttendance() {
        int menuIcon = R.drawable.ic_menu_attendance;
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasAttendanceModule())) {
            // A CHECK_IN or UPLOAD_ONLY type gives the records entry, and the two mobile types
            // give the attendance entry. Any other type adds nothing.
            switch (customer.attendanceType) {
                case CustomerInfo.ATTENDANCE_TYPE_CHECK_IN:
                case CustomerInfo.ATTENDANCE_TYPE_UPLOAD_ONLY:
                    // The records entry is added without checking any user, so it appears even
                    // when there is no default user.
                    addMenuItem(R.string.menu_attendance_records, MenuListFragment.MENU_ATTENDANCE_RECORD, menuIcon);
                    break;
                case CustomerInfo.ATTENDANCE_TYPE_MOBILE:
                case CustomerInfo.ATTENDANCE_TYPE_CHECK_IN_OUT_WITH_MOBILE:
                    AppUser user = AppUser.getDefaultUser();
                    if (user == null) {
                        break;
                    }
                    // User types are matched by a lowercase substring of the type name. A type
                    // named "Parent" passes only if showToParentsDefault is set, a name containing
                    // "student" needs showToStudentsDefault, and any other type passes both
                    // checks.
                    if (((!user.getUserType().name.toLowerCase().contains("parent")) || (customer.showToParentsDefault)) && ((!user.getUserType().name.toLowerCase().contains("student")) || (customer.showToStudentsDefault))) {
                        List<AppUser> relatedUsers = AppUser.getRelatedUsers();
                        boolean canTakeAttendance = false;
                        // One related user who can take attendance is enough to allow the entry.
                        for (int i = 0; i < relatedUsers.size(); i++) {
                            AppUser relatedUser = relatedUsers.get(i);
                            if (relatedUser.canTakeAttendance()) {
                                canTakeAttendance = true;
                                break;
                            }
                        }
                        // The entry needs at least one of three permissions: the user can mark
                        // attendance, the user can take it, or a related user can take it.
                        if (!user.canMarkAttendance() && !user.canTakeAttendance() && !canTakeAttendance) {
                            return;
                        }
                        addMenuItem(R.string.menu_attendance, MenuListFragment.MENU_ATTENDANCE, menuIcon);
                    }
                    break;
            }

        }
    }

    public void checkBooking() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasBookingModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canBookResources())) {
                addMenuItem(R.string.menu_booking, MenuListFragment.MENU_BOOKING, R.drawable.ic_menu_booking);
            }
        }
    }

    public void checkCalendar() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasCalendarModule())) {
            addMenuItem(R.string.menu_calendar, MenuListFragment.MENU_CALENDAR, R.drawable.ic_menu_calendar);
        }
    }

    /**
     * Which check applies depends on contactModuleType. The contact-records type needs a user who
     * can create or view records. The user-comments type needs no user at all.
     */
    public void checkContact() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasContactModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (customer.contactModuleType == CustomerInfo.CONTACT_MODULE_TYPE_CONTACT_RECORDS)) {
                if (user.canCreateContactRecord()) {
                    addMenuItem(R.string.menu_contact, MenuListFragment.MENU_CONTACT, R.drawable.ic_menu_contact);
                } else if (user.canViewContactRecord()) {
                    addMenuItem(R.string.menu_contact, MenuListFragment.MENU_CONTACT, R.drawable.ic_menu_contact);
                }
            } else if (customer.contactModuleType == CustomerInfo.CONTACT_MODULE_TYPE_USER_COMMENTS) {
                addMenuItem(R.string.menu_contact, MenuListFragment.MENU_CONTACT, R.drawable.ic_menu_contact);
            }
        }
    }

    /**
     * Uses the same pattern as attendance: the user marks attendance or takes courses, or any
     * related user takes courses. A null user adds nothing.
     */
    public void checkCourse() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasCourseModule())) {
            AppUser user = AppUser.getDefaultUser();
            if (user == null) {
                return;
            }
            List<AppUser> relatedUsers = AppUser.getRelatedUsers();

            boolean canTakeCourse = false;
            for (int i = 0; i < relatedUsers.size(); i++) {
                AppUser relatedUser = relatedUsers.get(i);
                if (relatedUser.canTakeCourse()) {
                    canTakeCourse = true;
                    break;
                }
            }
            if (!user.canMarkAttendance() && !user.canTakeCourse() && !canTakeCourse) {
                return;
            }
            // The course entry reuses the attendance drawable.
            addMenuItem(R.string.menu_course, MenuListFragment.MENU_COURSE, R.drawable.ic_menu_attendance);
        }
    }

    public void checkECA() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasECAModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canManageECA())) {
                ECASettings settings = ECASettings.ecaSettings();
                // The title comes from the ECA settings name, so no entry appears when the
                // settings are missing.
                if (settings != null) {
                    addMenuItem(settings.getName(), MenuListFragment.MENU_ECA, R.drawable.ic_menu_eca);
                }
            }
        }
    }

    public void checkEmergency() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasEmergencyModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canSendEmergency())) {
                addMenuItem(R.string.menu_emergency, MenuListFragment.MENU_EMERGENCY, R.drawable.ic_menu_emergency);
            }
        }
    }

    public void checkFacebook() {
        // The first call only sends the request, and the entry is added on a later call once
        // facebookLink is set.
        if (!this.checkedFacebook) {
            this.checkedFacebook = true;
            // The handler receives this helper so that its response can reach this instance.
            APIHttpClient.getString("/api/getFacebookLink", new FacebookLinkHandler(this));
        } else if (this.facebookLink != null) {
            addFacebook();
            // The entry is added after the menu has been built, so the fragment must be told that
            // its data changed.
            this.menuListFragment.notifyDataSetChanged();
        }
    }

    public void checkHomePage() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // This is the reverse of the other checks: the Home entry appears only when the landing
        // page is not the default one.
        if ((customer != null) && (!customer.isDefaultLandingPage())) {
            addMenuItem(R.string.menu_home, MenuListFragment.MENU_HOME, R.drawable.ic_menu_home);
        }
    }

    public void checkHomework() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasHomeworkModule())) {
            AppUser user = AppUser.getDefaultUser();
            if (user != null) {
                HWSetting settings = HWSetting.hwSetting();
                // The settings must be open to the user's type id. Each path below returns after
                // one add, so the entry is added at most once.
                if ((settings != null) && (settings.openToUserType(user.userTypeID))) {
                    if (user.canManageHomework()) {
                        addMenuItem(settings.getName(), MenuListFragment.MENU_HOMEWORK, R.drawable.ic_menu_homework);
                        return;
                    }

                    if (user.canSubmitHomework()) {
                        addMenuItem(settings.getName(), MenuListFragment.MENU_HOMEWORK, R.drawable.ic_menu_homework);
                        return;
                    }

                    // Reached only when the user can neither manage nor submit homework. One
                    // related user who can submit is enough.
                    List<AppUser> relatedUsers = AppUser.getRelatedUsers();
                    for (int i = 0; i < relatedUsers.size(); i++) {
                        AppUser relatedUser = relatedUsers.get(i);
                        if (relatedUser.canSubmitHomework()) {
                            addMenuItem(settings.getName(), MenuListFragment.MENU_HOMEWORK, R.drawable.ic_menu_homework);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void checkLeave() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasLeaveApplicationModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canApplyLeave())) {
                addMenuItem(R.string.menu_leave_application, MenuListFragment.MENU_LEAVE_APPLICATION, R.drawable.ic_menu_attendance);
            }
        }
    }

    public void checkLeaveRecords() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasLeaveApplicationModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canViewLeaveRecords())) {
                addMenuItem(R.string.menu_leave_records, MenuListFragment.MENU_LEAVE_RECORDS, R.drawable.ic_menu_attendance);
            }
        }
    }

    /**
     * Needs a customer and a user who can log out. addFacebook's offset and its move of Logout to
     * the end rely on this entry being last.
     */
    public void checkLogout() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if (customer != null) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canLogout())) {
                addMenuItem(R.string.menu_logout, MenuListFragment.MENU_LOGOUT, R.drawable.ic_menu_logout);
            }
        }
    }

    public void checkPages() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasPagesModule())) {
            // Each value is MENU_PAGES_PREFIX + i, where i is the page's position in pages, so a
            // menu value maps back through getPages().
            this.pages = Pages.findAllPages(false);
            for (int i = 0; i < this.pages.size(); i++) {
                Pages page = this.pages.get(i);
                // A page without appIconImage gets the generic page drawable, and otherwise the
                // String image is stored as the icon.
                if ((page.appIconImage == null) || (page.appIconImage.isEmpty())) {
                    addMenuItem(page.getPageTitle(), MenuListFragment.MENU_PAGES_PREFIX + i, R.drawable.ic_menu_page);
                } else {
                    addMenuItem(page.getPageTitle(), MenuListFragment.MENU_PAGES_PREFIX + i, page.appIconImage);
                }
            }
        }
    }

    public void checkParenting() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasParentingModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canJoinParenting())) {
                // Loaded by the customer's id. A parent-type user also needs the settings'
                // showToParents flag.
                ParentingSetting settings = ParentingSetting.findByCustomer(this.application.getCustomerInfo().customerID);
                if ((settings != null) && ((!user.getUserType().name.toLowerCase().contains("parent")) || (settings.showToParents))) {
                    String title = settings.getName();
                    Object icon;
                    // A null or empty menuIcon falls back to the stamp drawable.
                    if ((settings.menuIcon == null) || (settings.menuIcon.isEmpty())) {
                        icon = R.drawable.ic_menu_stamp;
                    } else {
                        icon = settings.menuIcon;
                    }
                    addMenuItem(title, MenuListFragment.MENU_PARENTING, icon);
                }
            }
        }
    }

    public void checkPayment() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // Either the payment module or the mobile-payment flag opens this check.
        if ((customer != null) && (customer.isDefaultLandingPage()) && ((customer.hasPaymentModule()) || (customer.enableMobilePayment))) {
            AppUser user = AppUser.getDefaultUser();
            if (user == null) {
                return;
            }
            // Parent and student user types are filtered by the customer's payment visibility
            // flags. Any other user type passes.
            if (((!user.getUserType().name.toLowerCase().contains("parent")) || (customer.paymentShowToParents)) && ((!user.getUserType().name.toLowerCase().contains("student")) || (customer.paymentShowToStudents))) {
                List<AppUser> relatedUsers = AppUser.getRelatedUsers();

                boolean canMakePayment = false;
                for (int i = 0; i < relatedUsers.size(); i++) {
                    AppUser relatedUser = relatedUsers.get(i);
                    if (relatedUser.canMakePayment()) {
                        canMakePayment = true;
                        break;
                    }
                }
                // The entry needs at least one of three permissions: the user views class payments
                // or makes payments, or a related user makes payments.
                if (!user.canViewClassPayment() && !user.canMakePayment() && !canMakePayment) {
                    return;
                }
                addMenuItem(R.string.menu_account_balance, MenuListFragment.MENU_ACCOUNT_BALANCE, R.drawable.ic_menu_account_balance);
            } else {
                return;
            }

        }
    }

    public void checkPhotoAlbum() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasPhotoAlbumModule())) {
            addMenuItem(R.string.menu_photo_albums, MenuListFragment.MENU_PHOTO_ALBUMS, R.drawable.ic_menu_album);
        }
    }

    public void checkPortfolio() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasPortfolioModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && ((!user.getUserType().name.toLowerCase().contains("parent")) || (customer.portfolioShowToStudents)) && ((!user.getUserType().name.toLowerCase().contains("student")) || (customer.portfolioShowToStudents)) && ((!user.getUserType().name.toLowerCase().contains("teacher")) || (customer.portfolioShowToTeachers)) && (user.canViewPortfolio())) {
                // Uses the settings' menu name when the settings exist, and otherwise the fixed
                // portfolio string resource.
                PortfolioSettings settings = PortfolioSettings.findByCustomer(this.application.getCustomerInfo().customerID);
                if (settings != null) {
                    addMenuItem(settings.getMenuName(), MenuListFragment.MENU_PORTFOLIO, R.drawable.ic_menu_booking);
                } else {
                    addMenuItem(R.string.menu_portfolio, MenuListFragment.MENU_PORTFOLIO, R.drawable.ic_menu_booking);
                }
            }
        }
    }

    public void checkSPE() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasSPEModule())) {
            AppUser user = AppUser.getDefaultUser();
            if (user != null) {
                System.out.println(user.canMarkEvaluation());
                // Also needs the SPE settings, whose name becomes the title.
                if (user.canMarkEvaluation()) {
                    SPESettings settings = SPESettings.speSettings();
                    if (settings != null) {
                        addMenuItem(settings.getName(), MenuListFragment.MENU_SPE, R.drawable.ic_menu_spe);
                    }
                }
            }
        }
    }

    public void checkSchedule() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasScheduleModule())) {
            AppUser user = AppUser.getDefaultUser();
            // Gated on canTeachCourse, not on a schedule-specific permission.
            if ((user != null) && (user.canTeachCourse())) {
                addMenuItem(R.string.menu_schedule, MenuListFragment.MENU_SCHEDULE, R.drawable.ic_menu_schedule);
            }
        }
    }

    public void checkRalteToButton() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // With no customer info, the button's visibility and listener are left as they were.
        if (customer != null) {
            if ((!customer.hasSettingModule()) && (customer.showRalteToLogo)) {
                // The button shows only when the setting
                // module is off and the logo flag is set.
                this.menuListFragment.ralteToMenuButton.setVisibility(View.VISIBLE);
                this.menuListFragment.ralteToMenuButton.setOnClickListener(new RalteToClickListener(this));
            } else {
                this.menuListFragment.ralteToMenuButton.setVisibility(View.GONE);
            }
        }
    }

    public void checkSendMessage() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasSendMessageModule())) {
            // The package name picks the title resource. Either way the value and icon are the
            // same.
            if (menuListFragment.getContext().getPackageName().equals("com.example.clientapp")) {
                addMenuItem(R.string.menu_circulars, MenuListFragment.MENU_MESSAGES, R.drawable.ic_menu_messages);
            } else {
                addMenuItem(R.string.menu_messages, MenuListFragment.MENU_MESSAGES, R.drawable.ic_menu_messages);
            }

            // The send entry is added after the messages entry, and only for users allowed to
            // send.
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canSendMessage())) {
                addMenuItem(R.string.menu_send_message, MenuListFragment.MENU_SEND_MESSAGES, R.drawable.ic_menu_messages);
            }
        }
    }

    public void checkSetting() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // Needs no landing-page check and no user. addFacebook inserts ahead of this entry
        // whenever this check passes.
        if ((customer != null) && (customer.hasSettingModule())) {
            addMenuItem(R.string.menu_settings, MenuListFragment.MENU_SETTING, R.drawable.ic_menu_settings);
        }
    }

    public void checkStamp() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasStampModule())) {
            AppUser user = AppUser.getDefaultUser();
            if (user == null) {
                return;
            }
            List<AppUser> relatedUsers = AppUser.getRelatedUsers();

            boolean canTakeStamp = false;
            for (int i = 0; i < relatedUsers.size(); i++) {
                AppUser relatedUser = relatedUsers.get(i);
                if (relatedUser.canTakeStamp()) {
                    canTakeStamp = true;
                    break;
                }
            }

            // The entry needs at least one of three permissions: the user takes or marks stamps,
            // or a related user takes stamps.
            if ((!user.canTakeStamp()) && (!user.canMarkStamp()) && (!canTakeStamp)) {
                return;
            }

            // Without stamp settings there is no title, so no entry is added even when the
            // permissions pass.
            StampSettings settings = StampSettings.findByCustomer(this.application.getCustomerInfo().customerID);
            if (settings != null) {
                addMenuItem(settings.getMenuName(), MenuListFragment.MENU_STAMP, R.drawable.ic_menu_stamp);
            }
        }
    }

    public void checkSticker() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // Unlike most checks, this one needs neither the default landing page nor a user, only the
        // module and its settings.
        if ((customer != null) && (customer.hasStickerModule())) {
            StickerSetting settings = StickerSetting.findByCustomer(this.application.getCustomerInfo().customerID);
            if (settings != null) {
                addMenuItem(settings.getMenuName(), MenuListFragment.MENU_STICKER, R.drawable.ic_menu_sticker);
            }
        }
    }

    public void checkTeacherLeave() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasTeacherLeaveModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canApplyTeacherLeave())) {
                // The title comes from the teacher leave settings, and the entry reuses the
                // attendance drawable.
                TeacherLeaveSettings settings = TeacherLeaveSettings.teacherLeaveSettings();
                if (settings != null) {
                    addMenuItem(settings.getName(), MenuListFragment.MENU_TEACHER_LEAVE, R.drawable.ic_menu_attendance);
                }
            }
        }
    }

    public void clearMenu() {
        // Clears all three lists together so they stay aligned. pages and checkedFacebook keep
        // their values.
        this.menuList.clear();
        this.valueList.clear();
        this.iconList.clear();
    }

    public int findMenuIndex(Object obj) {
        // An int argument is boxed to Integer and matches the stored codes. It returns -1 when the
        // code is absent.
        return this.valueList.indexOf(obj);
    }

    public String getFacebookLink() {
        return this.facebookLink;
    }

    public Object getIcon(int index) {
        return this.iconList.get(index);
    }

    public Object getMenu(int index) {
        return this.menuList.get(index);
    }

    public List<Pages> getPages() {
        return this.pages;
    }

    public int getSize() {
        return this.menuList.size();
    }

    public int getValue(int index) {
        // Unboxes the stored Integer at that position. An index out of range throws
        // IndexOutOfBoundsException.
        return this.valueList.get(index);
    }

    public void removeItemAtIndex(int index) {
        this.menuList.remove(index);
        // With an int argument, remove(int) removes by position, not by value, so the same entry
        // leaves all three lists.
        this.valueList.remove(index);
        this.iconList.remove(index);
    }

    /**
     * Appends to the end of all three lists, so the new entry's index is the old getSize().
     */
    public void addMenuItem(Object menuTitle, int menuValue, Object menuIcon) {
        this.menuList.add(menuTitle);
        this.valueList.add(menuValue);
        this.iconList.add(menuIcon);
    }
}
