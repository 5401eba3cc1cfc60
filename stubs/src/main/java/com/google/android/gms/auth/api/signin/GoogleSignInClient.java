// Stand-in for Google Play services Auth (play-services-auth) GoogleSignInClient; see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * The intent carries the ID token of the chosen account; with no account chosen it carries
     * none, which reads back as a cancelled sign-in.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName());
        String email = GoogleSignIn.getChosenAccount();
        if (email != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, makeIdToken(email));
        }
        return intent;
    }

    /**
     * The stand-in keeps no signed-in account, so there is nothing to clear.
     */
    public void signOut() {
    }

    // An unsigned JWT (alg "none"): base64url header and claims, empty signature.
    private String makeIdToken(String email) {
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", options.serverClientId)
                    .put("sub", email)
                    .put("iat", System.currentTimeMillis() / 1000);
            if (options.requestEmail) {
                claims.put("email", email);
            }
            return encode(header) + "." + encode(claims) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
