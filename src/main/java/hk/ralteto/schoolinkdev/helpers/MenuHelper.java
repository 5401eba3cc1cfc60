package hk.ralteto.schoolinkdev.helpers;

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

/**
 * Builds the side menu as three parallel lists. Index i in menuList, valueList and iconList
 * describes one entry, so every add and remove must touch all three in step, or titles, codes and
 * icons drift apart. The check methods only append, so their call order is the menu order.
 */
public class MenuHelper {
    protected boolean checkedFacebook = false;

    protected String facebookLink = null;

    protected SchooLinkApplication application;
    protected MenuListFragment menuListFragment;

    protected ArrayList<Object> menuList;
    protected ArrayList<Object> iconList;
    protected ArrayList<Integer> valueList;
    protected List<Pages> pages;

    public MenuHelper(SchooLinkApplication application, MenuListFragment menuListFragment) {
        this.application = application;
        this.menuListFragment = menuListFragment;
        menuList = new ArrayList();
        iconList = new ArrayList();
        valueList = new ArrayList();
    }

    /**
     * Static entry point to the private addFacebook. It places the entry the same way.
     */
    public static void addFacebookTo(final MenuHelper helper) {
        helper.addFacebook();
    }

    /**
     * When the setting module is on, the entry goes in ahead of the last one or two entries. Those
     * are the entries checkSetting and checkLogout add under the same conditions. Example: with 10
     * entries and logout allowed, it lands at index 8. The list must already hold at least offset
     * entries, or add throws IndexOutOfBoundsException.
     * Without the setting module the entry is appended, and a Logout entry is then moved behind it,
     * so Logout stays last.
     */
    private void addFacebook() {
        int offset = 1;
        int menuTitle = 2131886569;
        int menuValue = 7;
        int menuIcon = 2131230966;

        if ((this.application.getCustomerInfo() != null) && (this.application.getCustomerInfo().hasSettingModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canLogout())) {
                offset = 2;
            }
            this.menuList.add(this.menuList.size() - offset, Integer.valueOf(menuTitle));
            this.valueList.add(this.valueList.size() - offset, Integer.valueOf(menuValue));
            this.iconList.add(this.iconList.size() - offset, Integer.valueOf(menuIcon));
        } else {
            this.menuList.add(Integer.valueOf(menuTitle));
            this.valueList.add(Integer.valueOf(menuValue));
            this.iconList.add(Integer.valueOf(menuIcon));
            // Logout stays the last entry.
            int logoutIndex = findMenuIndex(8192);
            if (logoutIndex >= 0) {
                addMenuItem(getMenu(logoutIndex), 8192, getIcon(logoutIndex));
                removeItemAtIndex(logoutIndex);
            }
        }
    }

    public void addCustomMenu(MobileSideMenu menu) {
        if ((menu.menuIcon == null) || (menu.menuIcon.isEmpty())) {
            addMenuItem(menu.getTitle(), menu.menuType, Integer.valueOf(2131230973));
        } else {
            addMenuItem(menu.getTitle(), menu.menuType, menu.menuIcon);
        }
    }

    public void addMenuItem(Object item, int value) {
        // Records -1 as the icon for entries added without one.
        addMenuItem(item, value, Integer.valueOf(-1));
    }

    /**
     * index must be between 0 and getSize(). The same index is used in all three lists.
     */
    public void addMenuItemToIndex(int index, Object item, int value, Object icon) {
        this.menuList.add(index, item);
        this.valueList.add(index, Integer.valueOf(value));
        this.iconList.add(index, icon);
    }

    public void addPage(MobileSideMenu menu, int index) {
        if ((menu.menuIcon == null) || (menu.menuIcon.isEmpty())) {
            // Uses the same 65536 + index scheme as checkPages, so index must match the page's
            // position in the list the receiver reads.
            addMenuItem(menu.getTitle(), 65536 + index, Integer.valueOf(2131230973));
        } else {
            addMenuItem(menu.getTitle(), 65536 + index, menu.menuIcon);
        }
    }

    public void checkAbout() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.showAboutButtonInApp)) {
            addMenuItem(Integer.valueOf(2131886556), 6, Integer.valueOf(2131230955));
        }
    }

    public void checkActivity() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasActvityModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canEnrollActivity())) {
                addMenuItem(Integer.valueOf(2131886558), 22, Integer.valueOf(2131230957));
            }
        }
    }

    public void checkAttendance() {
        int menuIcon = 2131230959;
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasAttendanceModule())) {
            // Only attendance types 2, 3, 5 and 6 add an entry. Types 2 and 3 need no user check,
            // and any other type adds nothing.
            switch (customer.attendanceType) {
                case 2:
                case 3:
                    addMenuItem(Integer.valueOf(2131886561), 257, Integer.valueOf(menuIcon));
                    break;
                case 5:
                case 6:
                    AppUser user = AppUser.getDefaultUser();
                    if (user == null) {
                        break;
                    }
                    // User types are matched by substring of the lower-cased type name. Parents
                    // see the entry only with showToParentsDefault, students only with
                    // showToStudentsDefault. All other types pass this test.
                    if (((!user.getUserType().name.toLowerCase().contains("parent")) || (customer.showToParentsDefault)) && ((!user.getUserType().name.toLowerCase().contains("student")) || (customer.showToStudentsDefault))) {
                        List<AppUser> relatedUsers = AppUser.getRelatedUsers();
                        boolean canTakeAttendance = false;
                        // One related user with the permission is enough. An empty list leaves the
                        // flag false.
                        for (int i = 0; i < relatedUsers.size(); i++) {
                            AppUser relatedUser = relatedUsers.get(i);
                            if (relatedUser.canTakeAttendance()) {
                                canTakeAttendance = true;
                                break;
                            }
                        }
                        if (!user.canMarkAttendance() && !user.canTakeAttendance() && !canTakeAttendance) {
                            return;
                        }
                        addMenuItem(Integer.valueOf(2131886560), 258, Integer.valueOf(menuIcon));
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
                addMenuItem(Integer.valueOf(2131886562), 16, Integer.valueOf(2131230960));
            }
        }
    }

    public void checkCalendar() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasCalendarModule())) {
            addMenuItem(Integer.valueOf(2131886563), 4, Integer.valueOf(2131230961));
        }
    }

    public void checkContact() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasContactModule())) {
            AppUser user = AppUser.getDefaultUser();
            // Type 1 needs a user who can either create or view contact records. Type 0 shows the
            // entry with no user check. Any other type, or type 1 without a user, adds nothing.
            if ((user != null) && (customer.contactModuleType == 1)) {
                if (user.canCreateContactRecord()) {
                    addMenuItem(Integer.valueOf(2131886566), 259, Integer.valueOf(2131230962));
                } else if (user.canViewContactRecord()) {
                    addMenuItem(Integer.valueOf(2131886566), 259, Integer.valueOf(2131230962));
                }
            } else if (customer.contactModuleType == 0) {
                addMenuItem(Integer.valueOf(2131886566), 259, Integer.valueOf(2131230962));
            }
        }
    }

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
            addMenuItem(Integer.valueOf(2131886567), 9, Integer.valueOf(2131230959));
        }
    }

    public void checkECA() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasECAModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canManageECA())) {
                ECASettings settings = ECASettings.ecaSettings();
                if (settings != null) {
                    addMenuItem(settings.getName(), 33, Integer.valueOf(2131230964));
                }
            }
        }
    }

    public void checkEmergency() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasEmergencyModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canSendEmergency())) {
                addMenuItem(Integer.valueOf(2131886568), 21, Integer.valueOf(2131230965));
            }
        }
    }

    /**
     * The first call only marks the check as done and starts the request, so it adds nothing.
     * Later calls add one entry each time facebookLink is set. Calling this again without
     * clearMenu adds the entry twice. clearMenu does not reset checkedFacebook, so the link is
     * never requested a second time.
     */
    public void checkFacebook() {
        if (!this.checkedFacebook) {
            this.checkedFacebook = true;
            APIHttpClient.getString("/api/getFacebookLink", new FacebookLinkHandler(this));
        } else if (this.facebookLink != null) {
            addFacebook();
            this.menuListFragment.notifyDataSetChanged();
        }
    }

    public void checkHomePage() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // This entry appears only when the customer does not use the default landing page. Most
        // other checks require that page.
        if ((customer != null) && (!customer.isDefaultLandingPage())) {
            addMenuItem(Integer.valueOf(2131886570), 8, Integer.valueOf(2131230968));
        }
    }

    public void checkHomework() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasHomeworkModule())) {
            AppUser user = AppUser.getDefaultUser();
            if (user != null) {
                HWSetting settings = HWSetting.hwSetting();
                // The returns and the break keep this to at most one homework entry. That holds
                // even when several of the conditions are true.
                if ((settings != null) && (settings.openToUserType(user.userTypeID))) {
                    if (user.canManageHomework()) {
                        addMenuItem(settings.getName(), 35, Integer.valueOf(2131230969));
                        return;
                    }

                    if (user.canSubmitHomework()) {
                        addMenuItem(settings.getName(), 35, Integer.valueOf(2131230969));
                        return;
                    }

                    List<AppUser> relatedUsers = AppUser.getRelatedUsers();
                    for (int i = 0; i < relatedUsers.size(); i++) {
                        AppUser relatedUser = relatedUsers.get(i);
                        if (relatedUser.canSubmitHomework()) {
                            addMenuItem(settings.getName(), 35, Integer.valueOf(2131230969));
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
                addMenuItem(Integer.valueOf(2131886571), 17, Integer.valueOf(2131230959));
            }
        }
    }

    public void checkLeaveRecords() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasLeaveApplicationModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canViewLeaveRecords())) {
                addMenuItem(Integer.valueOf(2131886572), 18, Integer.valueOf(2131230959));
            }
        }
    }

    public void checkLogout() {
        // Logout does not depend on the landing page. It needs only a customer and a user who can
        // log out.
        CustomerInfo customer = this.application.getCustomerInfo();
        if (customer != null) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canLogout())) {
                addMenuItem(Integer.valueOf(2131886573), 8192, Integer.valueOf(2131230970));
            }
        }
    }

    public void checkPages() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasPagesModule())) {
            // Replaces this.pages on each call. Until the first call, pages is null and getPages
            // returns null.
            this.pages = Pages.findAllPages(false);
            for (int i = 0; i < this.pages.size(); i++) {
                Pages page = this.pages.get(i);
                if ((page.appIconImage == null) || (page.appIconImage.isEmpty())) {
                    // The value 65536 + i records the page's position in this.pages, which
                    // getPages returns. Example: the third page gets 65538, and subtracting 65536
                    // gives index 2. Pages without an icon image get the default icon.
                    addMenuItem(page.getPageTitle(), 65536 + i, Integer.valueOf(2131230973));
                } else {
                    addMenuItem(page.getPageTitle(), 65536 + i, page.appIconImage);
                }
            }
        }
    }

    public void checkParenting() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasParentingModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canJoinParenting())) {
                ParentingSetting settings = ParentingSetting.findByCustomer(this.application.getCustomerInfo().customerID);
                if ((settings != null) && ((!user.getUserType().name.toLowerCase().contains("parent")) || (settings.showToParents))) {
                    String title = settings.getName();
                    Object icon;
                    if ((settings.menuIcon == null) || (settings.menuIcon.isEmpty())) {
                        icon = Integer.valueOf(2131230978);
                    } else {
                        icon = settings.menuIcon;
                    }
                    addMenuItem(title, 25, icon);
                }
            }
        }
    }

    public void checkPayment() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // Either the payment module or the mobile payment flag is enough to consider the entry.
        if ((customer != null) && (customer.isDefaultLandingPage()) && ((customer.hasPaymentModule()) || (customer.enableMobilePayment))) {
            AppUser user = AppUser.getDefaultUser();
            if (user == null) {
                return;
            }
            // Parents need paymentShowToParents and students need paymentShowToStudents. Then the
            // user needs a payment permission, either directly or through any related user.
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
                if (!user.canViewClassPayment() && !user.canMakePayment() && !canMakePayment) {
                    return;
                }
                addMenuItem(Integer.valueOf(2131886557), 23, Integer.valueOf(2131230956));
            } else {
                return;
            }

        }
    }

    public void checkPhotoAlbum() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasPhotoAlbumModule())) {
            addMenuItem(Integer.valueOf(2131886575), 3, Integer.valueOf(2131230958));
        }
    }

    public void checkPortfolio() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasPortfolioModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && ((!user.getUserType().name.toLowerCase().contains("parent")) || (customer.portfolioShowToStudents)) && ((!user.getUserType().name.toLowerCase().contains("student")) || (customer.portfolioShowToStudents)) && ((!user.getUserType().name.toLowerCase().contains("teacher")) || (customer.portfolioShowToTeachers)) && (user.canViewPortfolio())) {
                PortfolioSettings settings = PortfolioSettings.findByCustomer(this.application.getCustomerInfo().customerID);
                if (settings != null) {
                    addMenuItem(settings.getMenuName(), 19, Integer.valueOf(2131230960));
                } else {
                    addMenuItem(Integer.valueOf(2131886576), 19, Integer.valueOf(2131230960));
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
                if (user.canMarkEvaluation()) {
                    SPESettings settings = SPESettings.speSettings();
                    if (settings != null) {
                        addMenuItem(settings.getName(), 32, Integer.valueOf(2131230977));
                    }
                }
            }
        }
    }

    public void checkSchedule() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasScheduleModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canTeachCourse())) {
                addMenuItem(Integer.valueOf(2131886577), 20, Integer.valueOf(2131230974));
            }
        }
    }

    public void checkRalteToButton() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if (customer != null) {
            if ((!customer.hasSettingModule()) && (customer.showRalteToLogo)) {
                // 0 and 8 are View.VISIBLE and View.GONE. The button shows only when the setting
                // module is off and the logo flag is set.
                this.menuListFragment.ralteToMenuButton.setVisibility(0);
                this.menuListFragment.ralteToMenuButton.setOnClickListener(new RalteToClickListener(this));
            } else {
                this.menuListFragment.ralteToMenuButton.setVisibility(8);
            }
        }
    }

    public void checkSendMessage() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasSendMessageModule())) {
            // The package name picks which title is shown. The value code is 1 either way.
            if (menuListFragment.getContext().getPackageName().equals("com.example.clientapp")) {
                addMenuItem(Integer.valueOf(2131886565), 1, Integer.valueOf(2131230972));
            } else {
                addMenuItem(Integer.valueOf(2131886574), 1, Integer.valueOf(2131230972));
            }

            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canSendMessage())) {
                // This is a second entry with value 2, added after the first. It is shown only to
                // users who can send messages.
                addMenuItem(Integer.valueOf(2131886578), 2, Integer.valueOf(2131230972));
            }
        }
    }

    public void checkSetting() {
        CustomerInfo customer = this.application.getCustomerInfo();
        // Unlike most entries, the setting entry does not depend on the landing page.
        if ((customer != null) && (customer.hasSettingModule())) {
            addMenuItem(Integer.valueOf(2131886579), 5, Integer.valueOf(2131230975));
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

            // The entry needs a stamp permission on the user or any related user. It also needs
            // stamp settings for the customer.
            if ((!user.canTakeStamp()) && (!user.canMarkStamp()) && (!canTakeStamp)) {
                return;
            }

            StampSettings settings = StampSettings.findByCustomer(this.application.getCustomerInfo().customerID);
            if (settings != null) {
                addMenuItem(settings.getMenuName(), 24, Integer.valueOf(2131230978));
            }
        }
    }

    public void checkSticker() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.hasStickerModule())) {
            StickerSetting settings = StickerSetting.findByCustomer(this.application.getCustomerInfo().customerID);
            if (settings != null) {
                addMenuItem(settings.getMenuName(), 260, Integer.valueOf(2131230992));
            }
        }
    }

    public void checkTeacherLeave() {
        CustomerInfo customer = this.application.getCustomerInfo();
        if ((customer != null) && (customer.isDefaultLandingPage()) && (customer.hasTeacherLeaveModule())) {
            AppUser user = AppUser.getDefaultUser();
            if ((user != null) && (user.canApplyTeacherLeave())) {
                TeacherLeaveSettings settings = TeacherLeaveSettings.teacherLeaveSettings();
                if (settings != null) {
                    addMenuItem(settings.getName(), 34, Integer.valueOf(2131230959));
                }
            }
        }
    }

    /**
     * Call before rebuilding the menu, since the check methods append. pages and facebookLink are
     * left unchanged.
     */
    public void clearMenu() {
        this.menuList.clear();
        this.valueList.clear();
        this.iconList.clear();
    }

    /**
     * indexOf compares with equals, so an int argument boxes to Integer and matches. A Long does
     * not. Returns the first match, or -1 when the code is absent.
     */
    public int findMenuIndex(Object obj) {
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
        return this.valueList.get(index).intValue();
    }

    /**
     * These are the int overloads of remove, so on valueList this removes by position, not by the
     * Integer value.
     */
    public void removeItemAtIndex(int index) {
        this.menuList.remove(index);
        this.valueList.remove(index);
        this.iconList.remove(index);
    }

    public void addMenuItem(Object menuTitle, int menuValue, Object menuIcon) {
        this.menuList.add(menuTitle);
        this.valueList.add(Integer.valueOf(menuValue));
        this.iconList.add(menuIcon);
    }
}
