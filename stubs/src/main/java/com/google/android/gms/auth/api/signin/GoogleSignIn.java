// Stand-in for Google Play services Auth (play-services-auth) GoogleSignIn. Sign-in services are
// not rebuilt: the account "chooser" is the account set with chooseAccount (by a host or a test;
// none means the user cancels). The client's sign-in intent carries that account and an ID token
// made here, and the host returns the intent as the activity result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    private static volatile String chosenAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The account (an e-mail address) the next sign-in picks, or null to cancel it.
     */
    public static void chooseAccount(String email) {
        chosenAccount = email;
    }

    static String getChosenAccount() {
        return chosenAccount;
    }
}
