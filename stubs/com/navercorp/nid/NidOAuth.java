// Stand-in for Naver's NidOAuth (not the real library): a login gives the "device" Naver account's access token
// set by a test with NidOAuth.deviceAccount(accessToken) (null = none: the user backs out and
// the callback gets onFailure). Callbacks run synchronously.
package com.navercorp.nid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.navercorp.nid.core.data.datastore.NidOAuthInitializingCallback;
import com.navercorp.nid.oauth.util.NidOAuthCallback;

public class NidOAuth {
    public static final NidOAuth INSTANCE = new NidOAuth();
    /** The account on the "device" (its access token); null = none. */
    public static String device;

    private boolean logEnabled;
    private String clientId, accessToken, refreshToken;
    private long expiresAt;

    public static void deviceAccount(String accessToken) {
        device = accessToken;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName, NidOAuthInitializingCallback callback) {
        this.clientId = clientId;
        log("initialize " + clientName);
        callback.onSuccess();
    }

    public void requestLogin(Activity activity, NidOAuthCallback callback) {
        if (device == null) {
            log("login cancelled");
            callback.onFailure("user_cancel", "user cancelled");
            return;
        }
        accessToken = device;
        refreshToken = "refresh-" + device;
        expiresAt = System.currentTimeMillis() / 1000 + 3600;
        log("login ok");
        callback.onSuccess();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getTokenType() {
        return accessToken == null ? null : "bearer";
    }

    public String getState() {
        return clientId == null ? "NEED_INIT" : accessToken == null ? "NEED_LOGIN" : "OK";
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d("kxd", "naver stand-in: " + msg);
        }
    }
}
