// Stand-in for the Facebook SDK's LoginManager (not the real SDK): a login answers with the account a test or
// the example put on the "device" through deviceAccount; with none the user backs out (onCancel).
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager manager = new LoginManager();
    private static AccessToken device;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return manager;
    }

    /** Test/example hook: the Facebook account signed in on this device (null: none). */
    public static void deviceAccount(String userId, String token) {
        device = userId == null ? null : new AccessToken(token, userId);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("Facebook", "logInWithReadPermissions " + permissions + ", account = " + (device == null ? null : device.getUserId()));
        if (device == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(device));
        }
    }
}
