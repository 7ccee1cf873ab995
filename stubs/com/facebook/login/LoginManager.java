// Stand-in for the Facebook SDK's LoginManager (not the real SDK): a login starts the Facebook login activity for a
// result (request code 64206); that result, forwarded to the registered CallbackManager, gives the account a test
// put on the "device" through deviceAccount when it is RESULT_OK, and onCancel with no account or RESULT_CANCELED.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager manager = new LoginManager();
    private static AccessToken device;

    public static LoginManager getInstance() {
        return manager;
    }

    /** Test hook: the Facebook account signed in on this device (null: none). */
    public static void deviceAccount(String userId, String token) {
        device = userId == null ? null : new AccessToken(token, userId);
    }

    /** The Facebook account signed in on this device, or null. */
    public static AccessToken deviceAccount() {
        return device;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && device != null) {
                    callback.onSuccess(new LoginResult(device));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("Facebook", "logInWithReadPermissions " + permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }
}
