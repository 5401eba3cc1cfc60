// Stand-in for Google Play services Auth (play-services-auth) GoogleSignInApi: reads the result
// that the stand-in sign-in intent carries back (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    // GoogleSignInStatusCodes.SIGN_IN_CANCELLED
    private static final int SIGN_IN_CANCELLED = 12501;

    /**
     * Null without an intent. An intent that carries no account (none was chosen) gives a
     * cancelled result.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String idToken = data.getStringExtra(GoogleSignIn.EXTRA_ID_TOKEN);
        if (idToken == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(idToken);
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
