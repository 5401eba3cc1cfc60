// Stand-in for Google Play services Auth (play-services-auth): only the Google Sign-In entry point
// the app calls. Sign-in services are not rebuilt; see GoogleSignIn.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
