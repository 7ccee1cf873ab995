// Stand-in for play-services-auth's GoogleSignInClient (not the real library): the sign-in intent and sign-out.
// As with the service, sign-out completes later: the signed-in account is cleared on the main thread.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** The result of this intent is read by GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoogleSignIn.signedIn = null;
            }
        });
        return new Task<Void>(null, null);
    }
}
