/*
 * Hosts the app's one-container screen: a toolbar with a navigation drawer, an optional tab strip,
 * and a single content fragment in R.id.container that the rest of the app swaps through
 * switchContent, pushContent, addContent and replaceContent. switchContent only queues the next
 * fragment in mNextContent and mChangeContent, and showNextContent applies it by clearing the back
 * stack and replacing the container, or leaves it for onResume while the state is saved. Back
 * presses, back-stack changes and notification launches all lead to the same drawer and back-arrow
 * toggles and to checkBackToMainPage, which picks the landing page. Tab data, selection and
 * visibility sit in fields that are saved and restored with the instance state, and NFC reader
 * mode, once started, follows onResume and onPause and hands tags to a web fragment.
 */
package hk.ralteto.schoolinkdev.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import booking.BookingFragment;
import chat.ChatFragment;
import chat.ChatListFragment;
import contact.ContactFragment;
import leave.LeaveApplicationFragment;
import messagedetail.MessageDetailFragment;
import notification.NotificationFragment;
import okhttp3.OkHttpClient;
import placeholder.EmptyFragment;
import placeholder.ProgressFragment;
import portfolio.PortfolioListFragment;
import push.PushPayload;
import schedule.ScheduleFragment;
import teacherleave.TeacherLeaveFragment;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.SchooLinkApplication;
import hk.ralteto.schoolinkdev.fragments.AboutFragment;
import hk.ralteto.schoolinkdev.fragments.HomeFragment;
import hk.ralteto.schoolinkdev.fragments.MenuListFragment;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.fragments.SettingFragment;
import hk.ralteto.schoolinkdev.fragments.StartupFragment;
import hk.ralteto.schoolinkdev.fragments.WebViewFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginOptionFragment;
import hk.ralteto.schoolinkdev.fragments.login.RegisterFragment;
import hk.ralteto.schoolinkdev.fragments.login.SplashLoginFragment;
import hk.ralteto.schoolinkdev.fragments.portfolio.PortfolioFragment;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppSetting;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.TabData;
import hk.ralteto.schoolinkdev.models.chat.ChatGroups;
import hk.ralteto.schoolinkdev.models.chat.ChatMessages;
import hk.ralteto.schoolinkdev.models.message.MessageTypes;
import hk.ralteto.schoolinkdev.models.message.Messages;
import hk.ralteto.schoolinkdev.network.ApiClientManager;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.ui.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the back-stack listener, the tab-selection listener and the NFC
 * reader callback, so all three kinds of event arrive on this one object.
 */
public class BaseActionBarActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, TabLayout.OnTabSelectedListener, NfcAdapter.ReaderCallback {
    protected TabLayout mTabLayout;
    private CharSequence mTitle;
    private CharSequence mSubTitle;
    protected MenuListFragment mFrag;
    protected Toolbar mToolbar;
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * The fragment treated as on screen. showNextContent sets it before committing,
     * onBackStackChanged and a restore read it back from the container, and back handling, NFC and
     * notification returns all branch on its type.
     */
    public Fragment mContent;
    protected ProgressBar mProgressBar;
    /**
     * While true, mNextContent holds a fragment waiting to be shown; showNextContent clears both
     * fields together once it has run.
     */
    protected boolean mChangeContent;
    protected Fragment mNextContent;
    /**
     * Starts at -1 so the first back-stack callback reads the container. While it is 0,
     * onBackStackChanged keeps mContent as it is instead of reading the container; showNextContent
     * sets it to 0 before popping, so a callback raised by that pop does not pick up the outgoing
     * fragment.
     */
    private int backStackCount=-1;
    /**
     * When true, back presses go to backPageFromNotification and checkDrawerStatus always shows
     * the back arrow; the value survives recreation through the saved state.
     */
    protected boolean isOpenFromNotification = false;
    /**
     * Each entry's index matches its tab's position in mTabLayout; getTabView, setTabBadge and
     * refreshTabs all index both by the same number.
     */
    protected ArrayList<TabData> tabDatas = new ArrayList<TabData>();
    protected int mSelectedTab = 0;
    protected boolean tabShowing = false;
    protected Tracker tracker;
    public SchooLinkApplication application;
    private OnBackPressedCallback onBackPressedCallback;
    private NfcAdapter nfcAdapter;
    /**
     * Records whether reader mode is wanted, so onResume and onPause can turn it back on and off
     * across pauses after startNFCReader.
     */
    private boolean enabledNFC=false;


    /**
     * Called for every inset dispatch on the content root. Returning CONSUMED stops the same
     * insets from being applied again by child views.
     */
    private WindowInsetsCompat applyEdgeToEdgeInsets(View root, View view, WindowInsetsCompat insets) {
        final Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        final Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        // The statusBarBackground view must exist in activity_main; its height follows the top
        // system-bar inset so the toolbar starts below the status bar.
        View statusBarBg = findViewById(R.id.statusBarBackground);
        ViewGroup.LayoutParams params = statusBarBg.getLayoutParams();
        params.height = systemBarsInsets.top;
        statusBarBg.setLayoutParams(params);
        // The bottom padding is the larger of the navigation-bar and keyboard insets: nav bar 48
        // and keyboard 0 gives 48, nav bar 48 and keyboard 300 gives 300, which keeps content
        // above an open keyboard.
        root.setPadding(0, 0, 0, Math.max(systemBarsInsets.bottom, imeInsets.bottom));
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Turns reader mode off whenever an adapter exists, without checking enabledNFC; onPause and
     * stopNFCReader decide when to call it.
     */
    private void pauseNFC(){
        if (nfcAdapter != null)
        {
            nfcAdapter.disableReaderMode(this);
        }
    }

    /**
     * Needs both the flag and an adapter; getDefaultAdapter gives null on devices without NFC, so
     * such devices skip reader mode.
     */
    private void resumeNFC(){
        if (enabledNFC && nfcAdapter != null) {
            // Listens for the NfcA, NfcB, NfcF and NfcV technologies plus the barcode type, and
            // keeps the platform from playing its own sound on a read.
            int readerFlags =
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B |
                            NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V |
                            NfcAdapter.FLAG_READER_NFC_BARCODE |
                            NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;
            // Milliseconds between the platform's checks that a tag is still in range.
            int presenceCheckDelay = 250;
            Bundle options = new Bundle();
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, presenceCheckDelay);

            nfcAdapter.enableReaderMode(this, this, readerFlags, options);
        }
    }


    /**
     * The flag is set before the adapter is fetched, so even if the activity is paused right now,
     * onResume turns reader mode on later.
     */
    public void startNFCReader(){
        enabledNFC=true;
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        resumeNFC();
    }

    /**
     * Reader mode is switched off before the adapter is dropped, because pauseNFC needs the
     * adapter to do it.
     */
    public void stopNFCReader(){
        enabledNFC=false;
        pauseNFC();
        nfcAdapter = null;
    }

    /**
     * Tags are only forwarded when the current content is a BaseWebFragment; with any other
     * content a read tag is ignored.
     */
    @Override
    public void onTagDiscovered(Tag tag) {
        if(mContent instanceof BaseWebFragment){
            BaseWebFragment webFrag = (BaseWebFragment) mContent;
            webFrag.onReadNFCTag(tag);
        }
    }

    /**
     * Order matters here: the layout is set before views are looked up, and the toolbar becomes
     * the action bar before the drawer toggle is built on it. The drawer starts locked until
     * onPostCreate or later content enables it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        application = (SchooLinkApplication) getApplication();
        tracker = application.getAnalytics();
        // The HTTP singletons are created here and given this activity as their context; onDestroy
        // cancels their calls and clears them again.
        APIHttpClient.getInstance();
        APIHttpClient.setContext(this);
        ApiClientManager.getInstance();
        APIHttpClient.setContext(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        FragmentManager fm= getSupportFragmentManager();
        // Back-stack changes drive the back arrow and the drawer lock through onBackStackChanged.
        fm.addOnBackStackChangedListener(this);
        mTitle = getTitle();
        mTabLayout = findViewById(R.id.sliding_tabs);
        // setUpTablayout builds tabs only when the layout has none, so the strip must start empty.
        mTabLayout.removeAllTabs();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setLogo(R.drawable.toolbar_logo);
        mToolbar.setContentInsetStartWithNavigation(0);
        // The navigation click listener is what the toggle uses when the drawer indicator is off,
        // so taps on the back arrow go to DrawerToggleListener rather than opening the drawer.
        mDrawerToggle = new ActionBarToggle(this, this, mDrawerLayout, mToolbar);

        mDrawerToggle.setToolbarNavigationClickListener(new DrawerToggleListener(this));
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        disableDrawer();
        updateToolbarStyle();
        // The drawer menu fragment comes from the layout; checkBackToMainPage and reloadMenu rely
        // on it being present.
        mFrag = (MenuListFragment) getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        mProgressBar = findViewById(R.id.progressBar);
        // Edge-to-edge drawing is set up only on API 35 and higher; older versions keep the
        // default window fitting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            setupEdgeToEdge();

        }
        // Registered with this activity as lifecycle owner and enabled from the start, so every
        // system back press goes to handleBackPress.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the actual back press logic here.
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Makes both system bars transparent and lets content draw under them and into display
     * cutouts, then leaves the sizing to applyEdgeToEdgeInsets.
     */
    private void setupEdgeToEdge() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Short-edge cutout mode is used on P and Q; from R on, the always mode is used. The
        // attributes are only written back when the mode actually changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int sdkInt = Build.VERSION.SDK_INT;
            int cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            if (sdkInt >= Build.VERSION_CODES.R) {
                cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs.layoutInDisplayCutoutMode != cutoutMode) {
                attrs.layoutInDisplayCutoutMode = cutoutMode;
                window.setAttributes(attrs);
            }
        }
        // From Q on, contrast enforcement is turned off so the platform does not lay a scrim over
        // the transparent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        // The insets listener sits on the content root, which is the view padded for the
        // navigation bar and keyboard.
        View root = findViewById(android.R.id.content);
        if(root != null){
            ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> applyEdgeToEdgeInsets(root, view, insets));
        }
    }


    /**
     * syncState runs after the activity restores its state so the drawer indicator matches whether
     * the drawer is open.
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
        // On a fresh start a notification picks the first screen, and the startup fragment is used
        // only when it does not.
        if (savedInstanceState == null) {
            if(!openFromNotification(getIntent())){
                switchContent(getStartupFragment());
            }
            setUpTablayout();
        } else {
            // Tab fields are restored before setUpTablayout because it reads tabDatas,
            // mSelectedTab and tabShowing to rebuild the strip.
            isOpenFromNotification = savedInstanceState.getBoolean("isOpenFromNotification");
            mSelectedTab = savedInstanceState.getInt("selectedTab");
            tabShowing = savedInstanceState.getBoolean("tabShowing");
            tabDatas = (ArrayList<TabData>) savedInstanceState.getSerializable("tabDatas");
            setUpTablayout();
            // The fragment manager recreates the fragments itself, so mContent is read back from
            // the container rather than switched again.
            mContent = getSupportFragmentManager().findFragmentById(R.id.container);
            if (tabShowing) {
                showTab();
            } else {
                hideTab();
            }
            // enableDrawer runs first and checkDrawerStatus then decides between the back arrow
            // and the drawer indicator.
            enableDrawer();
            checkDrawerStatus();
            updateToolbarStyle();
        }
    }

    /**
     * Each of these factories returns a new instance on every call; being public and non-final,
     * they can be overridden by a subclass to supply other screens.
     */
    public LoginFragment getLoginFragment(){
        return new LoginFragment();
    }

    public StartupFragment getStartupFragment(){
        return new StartupFragment();
    }

    public MessagesFragment getMainFragment(){
        return new MessagesFragment();
    }


    /**
     * Shows the drawer indicator, removes the up arrow and unlocks the drawer, which is the
     * opposite of showBackButton.
     */
    public void hideBackButton(){
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.invalidateOptionsMenu();
        }
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerToggle.syncState();
    }

    /**
     * Replaces the drawer indicator with an up arrow and locks the drawer closed, so a swipe
     * cannot open it while back navigation is shown.
     */
    public void showBackButton(){
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        ActionBar actionBar = getSupportActionBar();

        AppSetting setting = AppSetting.defaultSetting();
        if (actionBar != null){
            // With a title-bar text colour in the settings, the current navigation icon is tinted
            // with SRC_ATOP, so every opaque pixel of it takes that colour.
            if(setting != null && setting.titleBarTextColor != null){
                Drawable upArrow = mToolbar.getNavigationIcon();
                int color = UIHelpers.getColorFromString(setting.titleBarTextColor);
                if(upArrow != null){
                    upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(upArrow);
                }

            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.invalidateOptionsMenu();
        }
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.syncState();
    }

    /**
     * Chooses the back target for screens opened from a notification by the current content type.
     * A notification list goes back normally and keeps the back arrow; leave and chat screens go
     * to their list screens; anything else goes to the main page. Every branch but the first
     * clears isOpenFromNotification.
     */
    public void backPageFromNotification(){

        if(mContent instanceof NotificationFragment){
            checkBackToMainPage();
            showBackButton();
        }else if(mContent instanceof LeaveApplicationFragment){
            isOpenFromNotification = false;
            switchContent(new LeaveApplicationFragment());
        }else if(mContent instanceof ChatFragment){
            isOpenFromNotification = false;
            switchContent(new ChatListFragment());

            // On customers whose default landing page is the main fragment, tab 1 is selected with
            // the chat list.
            if(application.getCustomerInfo().isDefaultLandingPage()){
                showTab(1);
            }
            hideBackButton();
        }else{
            isOpenFromNotification = false;
            showMainPage();
            hideBackButton();
        }
    }

    /**
     * Keeps mContent, the back arrow and the drawer lock in step with the back stack. For example,
     * pushing one fragment makes the count 1 and shows the back arrow; popping to 0 brings back
     * the drawer indicator, except on the four login screens, where the drawer stays locked.
     */
    @Override
    public void onBackStackChanged(){
        if(backStackCount != 0){
            mContent = getSupportFragmentManager().findFragmentById(R.id.container);
        }
        backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if(backStackCount > 0){
            showBackButton();
        } else{
            hideBackButton();
            // The class comparisons are exact, so subclasses of these login screens do not lock
            // the drawer.
            if(mContent != null &&
                    (mContent.getClass() == LoginFragment.class ||
                            mContent.getClass() == LoginOptionFragment.class ||
                            mContent.getClass() == RegisterFragment.class ||
                            mContent.getClass() == SplashLoginFragment.class)){
                disableDrawer();
            }
        }
        updateToolbarStyle();
    }

    public void enableDrawer(){
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerToggle.syncState();
    }

    public void disableDrawer(){
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.syncState();
    }

    /**
     * A screen opened from a notification always shows the back arrow; otherwise the arrow appears
     * only when the back stack is not empty.
     */
    public void checkDrawerStatus(){
        if(!isOpenFromNotification){
            if(getSupportFragmentManager().getBackStackEntryCount() > 0){
                showBackButton();
            }else{
                hideBackButton();
            }
        }else{
            showBackButton();
        }
    }

    /**
     * Only web content is handled. Web history gives an up arrow and a locked drawer. With no
     * history, a signed-in user at the root of the back stack gets the drawer indicator. The
     * splash login case turns both off. In any other case the toolbar is left as it is.
     */
    public void checkBackButtonState(){
        if(mContent instanceof BaseWebFragment){
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null){
                if( ((BaseWebFragment)mContent).webView.canGoBack()){
                    mDrawerToggle.setDrawerIndicatorEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mDrawerToggle.syncState();
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.invalidateOptionsMenu();
                }else if(AppUser.getDefaultUser() != null && backStackCount == 0){
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.invalidateOptionsMenu();
                    mDrawerToggle.setDrawerIndicatorEnabled(true);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerToggle.syncState();
                }else if(mContent instanceof SplashLoginFragment){
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.invalidateOptionsMenu();
                    mDrawerToggle.setDrawerIndicatorEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mDrawerToggle.syncState();
                }
            }
        }
    }

    /**
     * With a back stack, only one entry is popped. At the root with a signed-in user, this goes to
     * the landing page: HomeFragment when isDefaultLandingPage() is false, else the main fragment
     * when the customer has the send-message module, or AboutFragment when it has not. The app
     * finishes when it is already on that page. With no signed-in user, nothing happens at the root.
     */
    public void checkBackToMainPage(){
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
            if(AppUser.getDefaultUser() != null){
                if (!(mContent instanceof HomeFragment) && !application.getCustomerInfo().isDefaultLandingPage()){
                    // Each branch marks drawer row 0 as checked, so the menu highlight matches the
                    // landing page about to be shown.
                    mFrag.checkedPosition = 0;
                    mFrag.getListView().setItemChecked(mFrag.checkedPosition, true);
                    switchContent(new HomeFragment());
                }else if(!(mContent instanceof MessagesFragment) && !(mContent instanceof ChatListFragment) && application.getCustomerInfo().isDefaultLandingPage() && application.getCustomerInfo().hasSendMessageModule()){
                    mFrag.checkedPosition = 0;
                    mFrag.getListView().setItemChecked(mFrag.checkedPosition, true);
                    switchContent(getMainFragment());
                }else if(!(mContent instanceof AboutFragment) && application.getCustomerInfo().isDefaultLandingPage() && !application.getCustomerInfo().hasSendMessageModule()){
                    mFrag.checkedPosition = 0;
                    mFrag.getListView().setItemChecked(mFrag.checkedPosition, true);
                    switchContent(new AboutFragment());
                }else{
                    finish();
                }
            }
        }else{
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Progress changes are posted to the UI thread through UiRunnable, so they can be called from
     * network callbacks on other threads.
     */
    @Override
    public void hideProgress(){
        runOnUiThread(new UiRunnable(this, 1));
    }

    @Override
    public void showProgress(boolean show){
        runOnUiThread(new UiRunnable(this, 0));
    }

    /**
     * A request is queued only when there is no content yet, the class differs from the current
     * one, or the fragment is one of the always-reloaded types (SettingFragment, ProgressFragment,
     * EmptyFragment, or any DrawerLockedContent). For example, switching to HomeFragment while a
     * HomeFragment is shown records nothing.
     */
    public void switchContent(final Fragment content){
        // The check is against mContent, not against a fragment still waiting in mNextContent, so
        // a later queued request replaces an earlier one that has not been shown yet.
        if(mContent == null || content.getClass() != mContent.getClass() || content.getClass() == SettingFragment.class||  content.getClass() == ProgressFragment.class || content.getClass() == EmptyFragment.class || content instanceof DrawerLockedContent){
            mNextContent = content;
            mChangeContent = true;
        }
        // The UI task is posted even when nothing was queued.
        runOnUiThread(new UiRunnable(this, 3));
    }

    /**
     * Once the activity's state is saved the change stays queued, and onResume shows it.
     */
    public void showNextContent(){
        if(mChangeContent && !getSupportFragmentManager().isStateSaved()){
            // Reset before the pop so that onBackStackChanged, while backStackCount is 0, keeps
            // the new mContent instead of reading the outgoing fragment from the container.
            backStackCount = 0;
            mContent = mNextContent;
            try{
                // The whole back stack is popped inclusively and at once, so the new fragment
                // becomes the root and the replace below is applied after the pop.
                if(getSupportFragmentManager().getBackStackEntryCount() > 0){
                    FragmentManager manager = getSupportFragmentManager();
                    manager.popBackStackImmediate(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.container, mContent);
                // If commit throws because the state was saved in between, the exception is only
                // logged, and the pending flags are still cleared below.
                transaction.commit();

            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            mNextContent = null;
            mChangeContent = false;
            updateToolbarStyle();
        }
    }

    @Override
    public Fragment getContent(){
        return mContent;
    }

    /**
     * The pop is asynchronous; mContent and the back arrow are updated later in
     * onBackStackChanged.
     */
    public void popContent(){
        getSupportFragmentManager().popBackStack();
    }

    /**
     * addContent, replaceContent and pushContent all run ContentChangeTask on the UI thread and
     * differ only in the mode value they hand it.
     */
    public void addContent(Fragment content){
        runOnUiThread(new ContentChangeTask(this, content, 1));
    }

    public void replaceContent(Fragment content){
        runOnUiThread(new ContentChangeTask(this, content, 2));
    }

    @Override
    public void pushContent(Fragment content){
        runOnUiThread(new ContentChangeTask(this, content, 0));
    }

    /**
     * Only the left-edge drawer is toggled.
     */
    public void toggleDrawer(){
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Calls the menu fragment's onResume directly to run its refresh again without a lifecycle
     * change.
     */
    public void reloadMenu(){
        mFrag.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs configuration changes passed on so its indicator is drawn correctly
        // afterwards.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reader mode only works for the foreground activity, so it is turned back on here after
        // onPause switched it off.
        if(enabledNFC){
            resumeNFC();
        }
        // This is where a switchContent that was blocked by a saved state finally takes effect.
        if(mChangeContent){
            showNextContent();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (enabledNFC)
        {
            pauseNFC();
        }
    }

    /**
     * All queued and running HTTP calls are cancelled and the static instance is cleared, so the
     * next getInstance builds a new client. The static context is cleared even when no client
     * exists.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        APIHttpClient apiHttpClient = APIHttpClient.getInstance();
        OkHttpClient client = apiHttpClient.httpClient;
        if (client != null) {
            // Cancel every queued and running request
            client.dispatcher().cancelAll();
            APIHttpClient.instance = null;
        }
        APIHttpClient.context = null;
    }

    /**
     * These keys must match the ones onPostCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("isOpenFromNotification", isOpenFromNotification);
        bundle.putInt("selectedTab", mSelectedTab);
        bundle.putBoolean("tabShowing", tabShowing);
        bundle.putSerializable("tabDatas", tabDatas);
    }

    /**
     * Tabs are hidden, their views removed, their data cleared and the selection reset to 0, so a
     * later setUpTablayout rebuilds from scratch.
     */
    public void clearTabs(){
        hideTab();
        mTabLayout.removeAllTabs();
        tabDatas.clear();
        mSelectedTab = 0;
    }

    /**
     * Only the data is added, with a badge count of 0; no tab view exists until setUpTablayout
     * runs on an empty strip.
     */
    public void addTabItem(int textResource, int imageResource){
        tabDatas.add(new TabData(textResource, imageResource, 0));
    }

    public void setSubTitle(CharSequence title) {
        mSubTitle = title;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setSubtitle(mSubTitle);
        }
    }

    /**
     * Overridden so that titles set on the activity also reach the toolbar's action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(mTitle);
        }
    }

    /**
     * The title is set first so the toolbar has its title view. Then every TextView child of the
     * toolbar, which includes the subtitle view when one is shown, gets a listener that carries
     * the chat group.
     */
    public void setTitleClickable(final ChatGroups chatGroup){
        mTitle = chatGroup.groupName;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(mTitle);
            if (mToolbar != null) {
                for (int i = 0; i < mToolbar.getChildCount(); i++) {
                    View view = mToolbar.getChildAt(i);
                    if(view instanceof  TextView){
                        view.setOnClickListener(new TitleClickListener(this, chatGroup));
                    }
                }
            }
        }
    }

    /**
     * Styling runs on the UI thread and is skipped before the toolbar exists.
     */
    public void updateToolbarStyle(){
        if (mToolbar != null){
            runOnUiThread(new UiRunnable(this, 2));
        }
    }

    /**
     * Tabs are built only when there is data and the strip is empty, so repeated calls add neither
     * duplicate tabs nor a second listener. The listener is attached before the tabs, so adding a
     * selected tab already runs onTabSelected and colours it.
     */
    public void setUpTablayout(){
        if(tabDatas.size() > 0 && mTabLayout.getTabCount() == 0){
            mTabLayout.addOnTabSelectedListener(this);
            for(int i = 0; i < tabDatas.size(); i++){

                TabLayout.Tab tab = mTabLayout.newTab();
                tab.setCustomView(getTabView(i));
                // A tab's id is its label's string resource id.
                tab.setId(tabDatas.get(i).getText());
                // A tab is selected only when it is the saved selection and tabs are showing; for
                // example, mSelectedTab 1 with tabShowing true selects the second tab, while
                // tabShowing false selects none.
                boolean selected = (i == mSelectedTab && tabShowing);
                mTabLayout.addTab(tab, selected);
            }
        }
    }

    /**
     * Only the counts in tabDatas change; refreshTabs must run to show them. Tabs whose label
     * matches none of the resource ids keep the count they had.
     */
    public void setTabBadge(){
        // The badge source is chosen by the string resource id of the tab label
        for(int i = 0;i < tabDatas.size(); i ++){
            TabData data = tabDatas.get(i);
            if(data.getText() == R.string.all_message_tab || data.getText() == R.string.menu_messages){
                data.setBadgeCount(Messages.countAllUnreadMessages());
            }else if(data.getText() == R.string.chat_message_tab || data.getText() == R.string.menu_chat){
                data.setBadgeCount(ChatMessages.countAllUnread());
            }else if(data.getText() == R.string.menu_all_groups){
                data.setBadgeCount(AppUser.checkNewGroupMessage());
            }

            tabDatas.set(i, data);

        }
    }

    /**
     * Only indexes below the number of tabs are stored; higher ones are ignored. As above,
     * refreshTabs must run for the badge to change on screen.
     */
    public void setTabBadge(int index, int count){
        if(index < tabDatas.size()){
            TabData data = tabDatas.get(index);
            data.setBadgeCount(count);
            tabDatas.set(index, data);
        }
    }


    /**
     * Each tab's BadgeView is created once, hidden, and cached in the tab view's tag; later calls
     * reuse it. A nonzero count shows the number, for example 3 gives "3". The all-groups tab
     * never shows a number and instead shows a dot when its count is above 0.
     */
    public void refreshTabs(){
        for (int i = 0;i < mTabLayout.getTabCount(); i++){
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View tabView = tab.getCustomView();
            View badgeFrame = tabView.findViewById(R.id.frameBadge);
            BadgeView badge;
            if(tabView.getTag() == null) {
                badge = new BadgeView(this, badgeFrame);
                badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                badge.hide();
                tabView.setTag(badge);
            }else{
                badge = (BadgeView) tabView.getTag();
            }

            TabData data = tabDatas.get(i);

            if(data.getBadgeCount() != 0) {
                if(data.getText() != R.string.menu_all_groups){
                    badge.setText(data.getBadgeCount() + "");
                    badge.show();
                }else{
                    badge.hide();
                }
            }else{
                badge.hide();
            }

            if(data.getText() == R.string.menu_all_groups && data.getBadgeCount() > 0){
                View view = tabView.findViewById(R.id.textDotView);
                view.setVisibility(View.VISIBLE);
            }else{
                tabView.findViewById(R.id.textDotView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike checkBackToMainPage, this does not check the send-message module or show
     * AboutFragment.
     */
    public void showMainPage(){
        if(application.getCustomerInfo().isDefaultLandingPage()){
            switchContent(getMainFragment());
        }else{

            switchContent(new HomeFragment());
        }
    }

    /**
     * Does nothing, not even setting tabShowing, when there are no tabs. An index of -1 or any
     * other index out of range shows the strip without changing the selection.
     */
    public void showTab(int index){
        if(mTabLayout.getTabCount()> 0){
            mTabLayout.setVisibility(View.VISIBLE);
            tabShowing = true;
            if(index > -1 && index < mTabLayout.getTabCount()){
                TabLayout.Tab tab = mTabLayout.getTabAt(index);
                if(tab != null){
                    tab.select();
                }
            }

        }
    }

    public void showTab(){
        showTab(-1);
    }

    public void hideTab(){
        mTabLayout.setVisibility(View.GONE);
        tabShowing = false;
    }

    /**
     * Inflated with no parent; TabLayout attaches it as the tab's custom view.
     */
    public View getTabView(int index){
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_layout, null);
        TextView title = view.findViewById(R.id.tab_text1);
        title.setText(tabDatas.get(index).getText());
        ImageView icon = view.findViewById(R.id.tab_icon);
        icon.setImageResource( tabDatas.get(index).getImage());
        return view;
    }

    /**
     * The icon is copied from its constant state and mutated before tinting, so the tint does not
     * carry over to other drawables loaded from the same resource. The selected position is stored
     * in mSelectedTab so it can be saved and restored.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Get the icon ImageView
        ImageView tabIcon = tab.getCustomView().findViewById(R.id.tab_icon);
        Drawable icon;
        icon = tabIcon.getDrawable();
        Drawable newIcon = icon.getConstantState().newDrawable().mutate();
        newIcon.setColorFilter(UIHelpers.getArrowColor(this), PorterDuff.Mode.SRC_IN);
        tabIcon.setImageDrawable(newIcon);

        TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_text1);
        tabTextView.setTextColor(UIHelpers.getArrowColor(this));
        mSelectedTab = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ImageView tabIcon = tab.getCustomView().findViewById(R.id.tab_icon);

        // Same copy-and-mutate step as in onTabSelected, tinting the icon black for the unselected
        // state.
        Drawable newIcon = tabIcon.getDrawable().getConstantState().newDrawable().mutate();
        newIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        tabIcon.setImageDrawable(newIcon);

        TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_text1);
        tabTextView.setTextColor(Color.BLACK);
    }

    /**
     * Selecting a tab that is already selected does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Works in two steps. First, push extras, recognised by the "google.message_id" or "_hw_from"
     * key, are turned into an internal bundle by the first matching key in the order below.
     * Second, that bundle's OPEN_FROM flag picks the screen. Extras without either push key go to
     * the second step unchanged. A true result tells onPostCreate not to show the startup
     * fragment.
     */
    public boolean openFromNotification(Intent intent){
        boolean result = false;
        Bundle bundle = null;
        if(intent.getExtras() != null){
            Bundle extras = intent.getExtras();
            bundle = extras;
            if(extras.containsKey("google.message_id") || extras.containsKey("_hw_from")){
                JsonObject payload = PushPayload.fromBundle(extras);
                if(extras.containsKey("leaveApplicationID")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_LEAVE_NOTIFICATION", true);
                    bundle.putString("LeaveApplication", payload.toString());
                }else if(extras.containsKey("messageID")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_NOTIFICATION", true);

                    int messageID = payload.get("messageID").getAsInt();
                    int messageTypeID = payload.get("messageTypeID").getAsInt();

                    JsonArray userArray = payload.get("users").getAsJsonArray();
                    // The user array becomes a comma list by removing brackets and quotes:
                    // ["12","34"] becomes 12,34.
                    List<AppUser> userList = AppUser.findUsers(userArray.toString().replaceAll("[\\[\\]\"]", ""));

                    MessageTypes messageType = MessageTypes.findMessageType(messageTypeID);
                    // An unknown message type drops the bundle, so the method returns false. When
                    // the user list has zero or more than one entry, the bundle keeps only its
                    // flag and the second step shows the main page.
                    if (messageType == null) {
                        bundle = null;
                    }else if (userList.size() == 1) {
                        bundle.putInt("Message", messageID);
                        bundle.putInt("MessageType",messageType.messageTypeID);
                        bundle.putInt("USER",userList.get(0).userID);
                    }
                }else if(extras.containsKey("booking")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_BOOKING", true);
                }else if(extras.containsKey("schedule")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_SCHEDULE", true);
                    bundle.putString("schedule", payload.toString());
                }else if(extras.containsKey("emergency")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_EMERGENCY", true);
                    bundle.putString("emergency", payload.toString());
                }else if(extras.containsKey("chat")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_CHAT", true);
                    bundle.putString("chat", payload.toString());
                }else if(extras.containsKey("contactRecordID")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_CONTACT", true);
                }else if(extras.containsKey("leaveReactUrl")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_TEACHER_LEAVE", true);
                    bundle.putString("teacherLeave", payload.toString());
                }else if(extras.containsKey("portfolio")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_PORTFOLIO", true);
                }else if(extras.containsKey("isWebView")){
                    bundle = new Bundle();
                    bundle.putBoolean("OPEN_FROM_WEB_VIEW_NOTIFICATION", true);
                    bundle.putString("webView", payload.toString());
                }else{
                    bundle = null;
                }
            }
            if(bundle != null){
                if(bundle.getBoolean("OPEN_FROM_NOTIFICATION", false)){
                    result = true;
                    if(bundle.containsKey("Message")){
                        // The message detail opens only for a signed-in user with a network
                        // connection; without a connection a dialog is shown and the result stays
                        // true.
                        if(AppUser.getDefaultUser() != null){
                            if(application != null && application.isNetworkAvailable()) {
                                isOpenFromNotification = bundle.getBoolean("OPEN_FROM_NOTIFICATION" ,false);
                                Fragment frag = new MessageDetailFragment();
                                frag.setArguments(bundle);
                                switchContent(frag);
                                showBackButton();
                                tracker.send(new HitBuilders.EventBuilder()
                                        .set("&ec", "Message")
                                        .set("&ea", "OpenNotification")
                                        .setValue(System.currentTimeMillis())
                                        .build());
                            }else{
                                UIHelpers.showMessageDialog(this, R.string.message_no_network_title, R.string.message_no_network, new UiRunnable(this, 4));
                            }
                        }else{
                            // With no signed-in user the startup fragment is shown instead.
                            result = false;
                        }
                    }else{
                        showMainPage();
                    }
                }else if(bundle.getBoolean("OPEN_FROM_LEAVE_NOTIFICATION", false)){
                    result = true;
                    // isOpenFromNotification is set only when the leave payload came with the
                    // push.
                    if(bundle.containsKey("LeaveApplication")){
                        isOpenFromNotification = bundle.getBoolean("OPEN_FROM_LEAVE_NOTIFICATION" ,false);
                        switchContent(new LeaveApplicationFragment());
                    }else{
                        switchContent(new LeaveApplicationFragment());
                    }
                }else if(bundle.getBoolean("OPEN_FROM_WEB_VIEW_NOTIFICATION", false)){
                    result = true;
                    try {
                        // The web path comes from the payload's "path" key; if the JSON cannot be
                        // read, the result becomes false and the startup fragment is shown.
                        JSONObject json = new JSONObject(bundle.getString("webView"));
                        System.out.println(json);
                        String url = json.getString("path");
                        isOpenFromNotification = bundle.getBoolean("OPEN_FROM_WEB_VIEW_NOTIFICATION" ,false);
                        Bundle webBundle = new Bundle();
                        webBundle.putSerializable("path", url);
                        webBundle.putBoolean("openFromNotification", true);
                        Fragment frag = new WebViewFragment();
                        frag.setArguments(webBundle);
                        switchContent(frag);
                        enableDrawer();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = false;
                    }

                }else if(bundle.getBoolean("OPEN_FROM_BOOKING", false)){
                    result = true;
                    switchContent(new BookingFragment());
                    enableDrawer();
                }else if(bundle.getBoolean("OPEN_FROM_SCHEDULE", false)){
                    result = true;
                    switchContent(new ScheduleFragment());
                    enableDrawer();
                }else if(bundle.getBoolean("OPEN_FROM_CHAT", false)){
                    result = true;
                    // Tab 1 is chosen before the group lookup, so it stays chosen even when the
                    // lookup fails.
                    mSelectedTab = 1;
                    try {
                        JSONObject json = new JSONObject(bundle.getString("chat"));
                        System.out.println(json);
                        // The group is looked up locally by the payload's groupID.
                        ChatGroups group = ChatGroups.getGroup(json.getInt("groupID"));
                        if(group != null){
                            isOpenFromNotification = bundle.getBoolean("OPEN_FROM_CHAT", false);
                            Bundle chatBundle = new Bundle();
                            chatBundle.putSerializable("chatGroup", group);
                            chatBundle.putBoolean("openFromNotification", true);
                            Fragment frag = new ChatFragment();
                            frag.setArguments(chatBundle);
                            switchContent(frag);
                            showBackButton();
                        }else{
                            // A group not stored here leaves the startup fragment to be shown.
                            result = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = false;
                    }

                }else if(bundle.getBoolean("OPEN_FROM_CONTACT", false)){
                    result = true;
                    switchContent(new ContactFragment());
                    enableDrawer();
                }else if(bundle.getBoolean("OPEN_FROM_TEACHER_LEAVE", false)){
                    result = true;
                    try {
                        // The teacher-leave URL is read from the payload's "leaveReactUrl" key and
                        // handed to the fragment; a JSON error gives false.
                        JSONObject json = new JSONObject(bundle.getString("teacherLeave"));
                        Bundle leaveBundle = new Bundle();
                        leaveBundle.putString("leaveReactUrl",  json.getString("leaveReactUrl"));
                        Fragment leaveFrag = new TeacherLeaveFragment();
                        leaveFrag.setArguments(leaveBundle);

                        switchContent(leaveFrag);
                        enableDrawer();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = false;
                    }

                }else if(bundle.getBoolean("OPEN_FROM_PORTFOLIO", false)){
                    result = true;
                    // Users with related users get the portfolio list; others get a single
                    // portfolio.
                    int relatedUsersCount = AppUser.getRelatedUsers().size();

                    if (relatedUsersCount > 0){
                        switchContent(new PortfolioListFragment());
                    }else{
                        switchContent(new PortfolioFragment());
                    }
                    enableDrawer();
                }
            }
        }
        return result;
    }

    /**
     * setIntent makes getIntent return this latest intent. The result is not used, so an intent
     * that matches nothing leaves the current screen as it is.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromNotification(intent);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the click when its drawer indicator is on; the home item otherwise
        // goes through the back dispatcher to handleBackPress.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if(item.getItemId() == android.R.id.home) {
            // Handle the back button
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Progress is hidden first. Screens opened from a notification use their own back target. For
     * web content the chrome client gets the first chance to handle back; if it does not, the page
     * goes back in its history, closing any PDF first, and when there is no history the normal
     * landing-page logic runs. An open drawer is closed only for content that is not a web
     * fragment.
     */
    private void handleBackPress() {
        hideProgress();
        System.out.println("notification: " + isOpenFromNotification);
        if (isOpenFromNotification) {
            backPageFromNotification();
        } else {
            if(mContent instanceof BaseWebFragment){
                BaseWebFragment webFrag = (BaseWebFragment) mContent;
                if(!webFrag.webChromeClient.onBackPressed()){
                    WebView webView = webFrag.webView;
                    if(webView.canGoBack()){
                        webFrag.closePDF();
                        webView.goBack();
                    }else{

                        checkBackToMainPage();
                    }
                }
            }else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                checkBackToMainPage();
            }
        }
    }


}
