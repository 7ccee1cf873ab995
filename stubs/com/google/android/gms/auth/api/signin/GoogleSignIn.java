// Stand-in for play-services-auth's GoogleSignIn (not the real library): holds the "device" Google account
// a test sets with deviceAccount(id, idToken, name) (id null = none; the credential-manager stand-in
// answers with it too). A sign-in intent result gives that account, or ApiException 12501 (cancelled) when none
// is set or the result carries no data (the user backed out).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** The account on the "device"; null = none. */
    public static GoogleSignInAccount device;
    static GoogleSignInAccount signedIn;

    public static void deviceAccount(String id, String idToken, String name) {
        device = id == null ? null : new GoogleSignInAccount(id, idToken, name);
        if (device == null) {
            signedIn = null; // the account left the device, and its sign-in with it
        }
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (device == null || data == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(12501, "sign in cancelled"));
        }
        signedIn = device;
        return new Task<GoogleSignInAccount>(device, null);
    }
}
