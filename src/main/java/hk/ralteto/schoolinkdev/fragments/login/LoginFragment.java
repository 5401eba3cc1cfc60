/*
 * Builds the login screen from the stored default customer and sends one of three kinds of login
 * to the server: username and password, guest, or a Google ID token. The views are bound in
 * onViewCreated, and onActivityCreated then adds listeners, applies the customer's logo, colours,
 * title and button visibility, and requests the startup pages. A password or Google login posts
 * through login() with a LoginCallback, and a guest login posts with a GuestLoginCallback.
 * checkLoginStatus handles a login JSON response: it saves the user, may request app policies, and
 * then either reuses or requests a device registration, or saves a udid the server returned,
 * before requesting menu items. The asynchronous steps continue through LoginStepCallback objects
 * tagged 0 (startup pages), 1 (registration ID) and 2 (menu items).
 */
package hk.ralteto.schoolinkdev.fragments.login;

import accountsupport.ForgotPasswordFragment;
import accountsupport.ResetPasswordFragment;
import accountsupport.TechnicalSupportFragment;

import adapters.CustomerSpinnerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import handlers.AppPolicyCallback;
import handlers.DeviceRegistrar;
import handlers.MenuItemsCallback;
import handlers.StartupPagesCallback;

import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.base.BaseFragment;
import hk.ralteto.schoolinkdev.fragments.AboutFragment;
import hk.ralteto.schoolinkdev.fragments.StartupFragment;
import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;
import hk.ralteto.schoolinkdev.helpers.PreferenceHelper;
import hk.ralteto.schoolinkdev.helpers.UIHelpers;
import hk.ralteto.schoolinkdev.models.AppUser;
import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.models.StartupPage;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.network.ApiClientManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null unless setupCustomerSelect runs, which happens only when the customer list has
     * more than one entry; normalLogin skips the customer choice while it is null.
     */
    public Spinner selectCustomer = null;
    public CustomerInfo selectedCustomer;
    /**
     * Replaced in onActivityCreated. normalLogin treats spinner position 0 as no choice and maps
     * position p to index p - 1, so spinner position 2 selects customerList.get(1).
     */
    public List<CustomerInfo> customerList = new ArrayList();
    public View mainView;
    public Button googleLogInButton;
    public Button loginButton, forgetPasswordButton, technicalSupportButton, guestLoginButton, aboutButton;
    public EditText username, password;
    public ScrollView scrollView;
    public LinearLayout startupPageButtons;
    public ImageView schoolLogo;
    public TextView loginTitle;
    public ImageButton ralteToLogo;
    public TextView retypeDomain;
    /**
     * Set to true in handleSignInResult once a Google ID token is being posted, and set to false
     * when the sign-in result is null.
     */
    protected boolean isGoogleLogin = false;
    protected boolean isFacebookLogin = false;

    /**
     * Get a new instance of this fragment.
     *
     * @param selectedCustomer The customer to put into the fragment arguments.
     */
    public static LoginFragment newInstance(CustomerInfo selectedCustomer) {
        Bundle args = new Bundle();
        // Stores the customer under the "selectedCustomer" key, so CustomerInfo must be
        // Serializable for this call to compile.
        args.putSerializable("selectedCustomer", selectedCustomer);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so onActivityCreated can hide the whole page when a guest login skips the form.
        mainView = view;
        scrollView = view.findViewById(R.id.login_scrollview);
        startupPageButtons = view.findViewById(R.id.startup_page_buttons);

        // Server login fields
        schoolLogo = view.findViewById(R.id.school_logo);
        ralteToLogo = view.findViewById(R.id.school_team_logo);
        loginTitle = view.findViewById(R.id.school_name);
        username = view.findViewById(R.id.username);
        password = view.findViewById(R.id.password);
        loginButton = view.findViewById(R.id.login_button);
        googleLogInButton = view.findViewById(R.id.google_login_button);
        forgetPasswordButton = view.findViewById(R.id.forget_password_button);
        technicalSupportButton = view.findViewById(R.id.technical_support_button);
        guestLoginButton = view.findViewById(R.id.guest_login_button);
        aboutButton = view.findViewById(R.id.about_button);
        retypeDomain = view.findViewById(R.id.retype_domain);

        // Only the login button gets this styling here; the other buttons keep their layout
        // styling.
        UIHelpers.setButtonStyle(loginButton, getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the screen name on the tracker, so hits sent later from this screen carry "Login".
        tracker.set("&cd", "Login");

        // Requesting an ID token with the web client ID is what makes account.getIdToken() return
        // a token in handleSignInResult, which is then posted to /api/googleLogin.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // The client has to exist before the Google button can be clicked, because onClick calls
        // signOut and getSignInIntent on it.
        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        // Login fields
        loginButton.setOnClickListener(this);
        googleLogInButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        technicalSupportButton.setOnClickListener(this);
        guestLoginButton.setOnClickListener(this);

        // When there is no default customer, this block is skipped entirely, and the logo, title,
        // colours and optional buttons keep their layout defaults.
        selectedCustomer = CustomerInfo.getDefaultCustomer(getActivity());
        if (selectedCustomer!= null) {
            setTitle(selectedCustomer.getName());
            customerList = CustomerInfo.getCustomerList(selectedCustomer.customerID);

            // With a single customer no spinner is built, so selectCustomer stays null and
            // normalLogin logs in without a customer choice.
            if (customerList.size() > 1) {
                // There are other customers in the list, we setup the customer spinner view.
                setupCustomerSelect();
            }
            // The logo loads only for a non-null, non-empty value, and the URL is resolved through
            // LocaleHelper.
            if (selectedCustomer.customerLogo != null && !selectedCustomer.customerLogo.isEmpty()) {
                // Load the customer logo
                ImageLoader imageLoader = ImageLoader.getInstance();
                String logoUrl = LocaleHelper.getImageUrl(getActivity(), selectedCustomer.customerLogo);
                DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                // Memory and disk caching let later visits show the logo without fetching it
                // again; considerExifParams applies the image's EXIF orientation.
                optionsBuilder.cacheInMemory(true);
                optionsBuilder.cacheOnDisk(true);
                optionsBuilder.considerExifParams(true);
                imageLoader.displayImage(logoUrl, this.schoolLogo, optionsBuilder.build());
            }
            // A click listener is attached only when the logo is shown; in onClick a click opens
            // the website.
            if (!selectedCustomer.showRalteToLogo) {
                // hide the logo below
                this.ralteToLogo.setVisibility(View.GONE);
            } else {
                this.ralteToLogo.setOnClickListener(this);
            }
            if (!selectedCustomer.showAboutButtonInApp) {
                // hide the about button
                aboutButton.setVisibility(View.GONE);
            } else {
                aboutButton.setOnClickListener(this);
            }

            // different controls when we have more than one customer
            if (customerList.size() > 1) {
                // With several customers the title shows the app name; with one customer it shows
                // that customer's name.
                loginTitle.setText((selectedCustomer.getAppName()));
            } else {
                loginTitle.setText(selectedCustomer.getName());
            }

            scrollView.setBackgroundColor(UIHelpers.getColorFromString(selectedCustomer.loginPageColor));

            // Setup show/hide of buttons according to customer feature set
            if (selectedCustomer.allowResetPassword)
                forgetPasswordButton.setVisibility(View.VISIBLE);

            // The forget-password button appears when either allowResetPassword or
            // allowForgetPassword is set, while the technical support button needs
            // allowForgetPassword.
            if (selectedCustomer.allowForgetPassword) {
                forgetPasswordButton.setVisibility(View.VISIBLE);
                technicalSupportButton.setVisibility(View.VISIBLE);
            }

            if (selectedCustomer.allowGuestLogin) {
                guestLoginButton.setVisibility(View.VISIBLE);
                // With both guest login and skipLoginPage set, the page is made invisible and a
                // guest login starts at once, before the user can use the form.
                if (selectedCustomer.skipLoginPage) {
                    mainView.setVisibility(View.INVISIBLE);
                    guestLogin();
                }
            }

            if (selectedCustomer.allowGoogleLogin) {
                googleLogInButton.setVisibility(View.VISIBLE);
            }

        }

        // The retype-domain link depends on the first customer's login page type, not on
        // selectedCustomer, and it is shown only for LOGIN_PAGE_SELECT_CUSTOMER.
        if (CustomerInfo.getFirstCustomer().loginPageType == CustomerInfo.LOGIN_PAGE_SELECT_CUSTOMER) {
            // type 3 uses retype domain button
            retypeDomain.setVisibility(View.VISIBLE);
            retypeDomain.setOnClickListener(this);
        } else {
            retypeDomain.setVisibility(View.GONE);
        }

        // Sent on every onActivityCreated, even when there is no default customer; the step 0
        // callback takes over when the pages arrive.
        APIHttpClient.getJsonObject("/api/getStartupPages",
                new StartupPagesCallback(new LoginStepCallback(0, this)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onActivityCreated, so this replaces the customer-name title set
        // there with the login title.
        setTitle(R.string.login_main_login);
        // The sliding menu stays off while the login screen is shown; StartupFragment's about path
        // turns it on.
        disableSlidingMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * This method will customize the customer select drop down list. This list will appear only when
     * there are more than one customers.
     */
    public void setupCustomerSelect() {
        // getView() is available here because this is called from onActivityCreated, which runs
        // after onViewCreated.
        selectCustomer = (Spinner) getView().findViewById(R.id.customer_select);

        selectCustomer.setVisibility(View.VISIBLE);
        selectCustomer.setBackgroundColor(UIHelpers.getTopBarColor(getContext()));

        ArrayAdapter spinnerAdapter = new CustomerSpinnerAdapter(this, getActivity());
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_style);

        selectCustomer.setAdapter(spinnerAdapter);
    }

    /**
     * This method will setup the buttons just below the login section. It reads the data from
     * the local database.
     */
    public void setupStartupPageButtons() {
        // The old buttons are cleared first, so repeated calls rebuild the list instead of adding
        // duplicates.
        startupPageButtons.removeAllViews();
        // Both sizes are given in dp and converted to pixels: each button is 180dp wide, and 15dp
        // is used for the margins.
        int buttonWidth = UIHelpers.dpToPixels(getActivity(), 180);
        int buttonMargin = UIHelpers.dpToPixels(getActivity(), 15);
        List<StartupPage> allPages = StartupPage.findAllPages();

        for (int n = 0; n < allPages.size(); n++) {
            // Create a new button with the layout specifications
            StartupPage page = allPages.get(n);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = buttonMargin;
            // Every button gets a top margin, but only the last one gets a bottom margin. For
            // three pages that gives 15dp above each button and 15dp below the third, so the gaps
            // between buttons are not doubled.
            layoutParams.bottomMargin = n == allPages.size() - 1 ? buttonMargin : 0;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The button is inflated with no parent; its layout params are supplied when addView
            // attaches it.
            Button buttonView = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.button_in_background, null);

            // Update appearance of button
            buttonView.setText(page.getPageTitle());
            buttonView.setTextColor(UIHelpers.getColorFromString(page.textColor));
            buttonView.setBackgroundColor(UIHelpers.getColorFromString(page.buttonColor));

            // Click action
            buttonView.setOnClickListener(new StartupPageClickListener(this, 0, page));

            // Add the button to the layout
            startupPageButtons.addView(buttonView, layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // One listener serves every button, and the branch is chosen by the clicked view's ID.
        if(id == R.id.login_button){
            normalLogin();
        } else if (id == R.id.google_login_button) {
            // Signing out first clears the previously chosen account, so the account picker
            // appears on every attempt.
            googleSignInClient.signOut();
            Intent signInIntent = googleSignInClient.getSignInIntent();
            googleSignInResultLauncher.launch(signInIntent);
        } else if(id == R.id.forget_password_button) {
            // The same flags decide visibility; forgot-password takes priority when both are set.
            if (selectedCustomer.allowForgetPassword) {
                pushFragment(new ForgotPasswordFragment());
            } else if (selectedCustomer.allowResetPassword) {
                pushFragment(new ResetPasswordFragment());
            }
        } else if (id == R.id.technical_support_button) {
            pushFragment(new TechnicalSupportFragment());
        } else if (id == R.id.guest_login_button) {
            guestLogin();
        } else if (id == R.id.about_button) {
            // Go straight to About screen
            pushFragment(new AboutFragment());
        } else if (id == R.id.school_team_logo){
            // Open the website.
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.website.example"));
            // The school_team_logo ID belongs to ralteToLogo, which has a listener only when
            // showRalteToLogo is set.
            startActivity(browseIntent);
        } else if (id == R.id.retype_domain) {
            // remove all extra customers
            CustomerInfo.clearExtraCustomers();
            // After the extra customers are removed, the default ID is set to 0 and the cached
            // customer info is dropped, so StartupFragment runs its customer lookup again.
            CustomerInfo.setDefaultCustomerID(getActivity(), 0);
            application.customerInfo = null;
            switchFragment(new StartupFragment());
        }
    }

    /**
     * This method will be called when the user clicks on the guest login button. It will make a
     * /api/guestUserLogin call.
     */
    public void guestLogin() {
        // The login button is disabled and progress is shown before the request; nothing in this
        // method re-enables the button.
        loginButton.setEnabled(false);
        showProgress();

        // The guest login sends only the device type.
        WeakHashMap<String, String> params = new WeakHashMap<>();
        String deviceType = LocaleHelper.getDeviceType(getActivity());
        params.put("deviceType", deviceType);

        APIHttpClient.post("/api/guestUserLogin", params, new GuestLoginCallback(this));
    }

    /**
     * Make normal login attempt.
     */
    public void normalLogin() {
        String url = "/api/userLogin";

        if (null != selectCustomer) {
            // Position 0 shows a prompt and returns before the button is disabled or any request
            // is sent.
            if(selectCustomer.getSelectedItemPosition() == 0){
                UIHelpers.showMessageDialog(getActivity(), R.string.general_prompt, R.string.select_customer_prompt, new LoginActionHandler(this, 0));
                return;
            }
            CustomerInfo chosenCustomer = customerList.get(selectCustomer.getSelectedItemPosition() - 1);
            // The chosen customer becomes the default before the request, so checkLoginStatus
            // picks it up when it reloads the default customer.
            CustomerInfo.setDefaultCustomerID(application, chosenCustomer.customerID);
        }

        loginButton.setEnabled(false);
        showProgress();

        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("username", username.getText().toString());
        // The password is encoded with JsonHelper before sending, while the username is sent
        // exactly as typed.
        String encodedPassword = JsonHelper.encodePassword(password.getText().toString());
        params.put("password", encodedPassword);

        login(url, params);
    }

    /**
     * This method is a generic method for any /api call with login result returned.
     *
     * @param url The url of the call
     * @param params The POST parameters for this call.
     */
    public void login(String url, Map<String, String> params){
        // Shared by the password and Google logins; the guest login posts with its own callback.
        APIHttpClient.post(url, params, new LoginCallback(this));
    }

    public void checkLoginStatus(JsonObject json) {
        // The response must have a boolean "success"; on success it must also have "data" with
        // "user" and "relatedUsers".
        if (json.get("success").getAsBoolean()) {
            tracker.send(new HitBuilders.EventBuilder().set("&ec", "Login").set("&ea", "Result").setValue(1).build());

            JsonObject data = json.getAsJsonObject("data");
            AppUser user = AppUser.createOrUpdateUser(data.getAsJsonObject("user"), true);
            JsonArray relatedUsers = data.getAsJsonArray("relatedUsers");

            // A user whose user tab is hidden and who has no related users is not kept: the record
            // is deleted, handler 1 runs on the UI thread, and the rest of the flow is skipped.
            if(user.hideUserTab() && relatedUsers.size() == 0){
                user.delete();
                runOnUiThread(new LoginActionHandler(this, 1));
                return;
            }

            // Fetch and apply the default customer info.
            application.customerInfo = CustomerInfo.getDefaultCustomer(getContext());

            // Request the app policies when the customer requires them
            FragmentActivity activity = getActivity();
            CustomerInfo customerInfo = application.getCustomerInfo();
            AppUser defaultUser = AppUser.getDefaultUser();
            // App policies are requested only when customer info exists, the customer has
            // showAppPolicy set, and a default user is stored.
            if (customerInfo != null && customerInfo.showAppPolicy && defaultUser != null) {
                APIHttpClient.getJsonObject("/api/getAppPolicies", new AppPolicyCallback(defaultUser, activity));
            }
            AppUser.handleJSONArray(relatedUsers);

            // Without a "device" entry, the stored registration ID is reused if present; otherwise
            // one is requested and the flow continues at step 1. With a "device" entry, the server
            // has registered the device: its udid is saved and the menu items are requested.
            if (!json.has("device")) {
                if (LocaleHelper.getRegistrationId(getActivity()) != null) {
                    afterRegisterDevice();
                } else {
                    DeviceRegistrar.requestRegistrationId(getActivity(), new LoginStepCallback(1, this));
                }
            } else {
                JsonObject device = json.get("device").getAsJsonObject();
                String udid = device.get("udid").getAsString();
                // The server's udid is saved to shared preferences under "udid"; apply() writes it
                // in the background.
                PreferenceHelper.getSharedPreferences(getActivity()).edit().putString("udid", udid).apply();
                getAppMenuItems();
            }
        } else {
            // The login attempt failed.
            tracker.send(new HitBuilders.EventBuilder().set("&ec", "Login").set("&ea", "Result").setValue(0).build());

            // On failure the full response is logged, and handler 2 runs on the UI thread.
            Log.e("SchooLinkLog", json.toString());
            runOnUiThread(new LoginActionHandler(this, 2));
        }
    }

    /**
     * After the device has registered, get app menu items from the server.
     */
    public void afterRegisterDevice() {
        String registrationId = LocaleHelper.getRegistrationId(getActivity());
        FragmentActivity activity = getActivity();
        String token;

        // The push token comes from "hcm-token" or "gcm-token" depending on isHcmEnabled, and it
        // is null if that preference was never stored.
        if (LocaleHelper.isHcmEnabled(activity)) {
            token = PreferenceHelper.getSharedPreferences(activity).getString("hcm-token", null);
        } else {
            token = PreferenceHelper.getSharedPreferences(activity).getString("gcm-token", null);
        }

        // Menu items are requested right after registerDevice is called, without waiting on
        // anything from that call.
        DeviceRegistrar.registerDevice(getActivity(), registrationId, token);
        getAppMenuItems();
    }

    /**
     * Get the app menu items from the server.
     */
    public void getAppMenuItems() {
        // This request goes through ApiClientManager to a /rest path, unlike the /api calls in
        // this class; step 2 continues when the items arrive.
        ApiClientManager.get("/rest/appMenuItems", new MenuItemsCallback(new LoginStepCallback(2, this)));
    }

    public void updateUserDevices() {
        return;
    }

    public void onLoginFailed() {
    }

    /**
     * Make a request to fetch message types.
     */
    public void getMessageTypes() {
        // The fragment itself is passed to MessageTypesCallback.
        APIHttpClient.getJsonObject("/api/getMessageTypes", new MessageTypesCallback(this));
    }

    // Google API start here

    private GoogleSignInClient googleSignInClient;

    /**
     * Registered as a field initializer, so registration happens when the fragment is constructed,
     * before it reaches CREATED as AndroidX requires.
     */
    private ActivityResultLauncher<Intent> googleSignInResultLauncher =
    registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // A result other than RESULT_OK is ignored, and the button state and isGoogleLogin are
        // left as they were.
        if (result.getResultCode() == Activity.RESULT_OK) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(result.getData());
            handleSignInResult(signInResult);
        }
    });

    private void handleSignInResult(GoogleSignInResult signInResult) {
        // A null result re-enables the Google button and clears the Google-login flag.
        if (signInResult == null) {
            googleLogInButton.setEnabled(true);
            this.isGoogleLogin = false;
            return;
        }
        Status status = signInResult.getStatus();
        Log.d("SchooLinkLog", "handleSignInResult:" + status.isSuccess());

        if (status.isSuccess()) {
            // Sign-in successful!
            GoogleSignInAccount account = signInResult.getSignInAccount();
            // The button is disabled, so a second token cannot be sent while the login request is
            // in progress.
            googleLogInButton.setEnabled(false);
            this.isGoogleLogin = true;

            showProgress();

            // An ID token is available because the sign-in options requested one in
            // onActivityCreated.
            String idToken = account.getIdToken();

            WeakHashMap<String, String> googleParams = new WeakHashMap<>();
            googleParams.put("idToken", idToken);

            login("/api/googleLogin", googleParams);
            return;
        }

        // Sign-in failed
        Log.d("SchooLinkLog", "handleSignInResult:" + status.getStatusCode());
        // After a failed sign-in the status code is logged and the client is signed out, so the
        // next attempt starts with no account selected.
        googleSignInClient.signOut();
    }
}
