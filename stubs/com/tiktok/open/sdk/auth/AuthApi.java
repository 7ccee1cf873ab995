// Stand-in for TikTok OpenSDK's AuthApi (not the real library): authorize builds the redirect that the TikTok app
// would send back (ACTION_VIEW of redirectUri?code=<account>&state=... , or ?error=access_denied when no account)
// and keeps it in AuthApi.redirect for a test to hand to PrideVelImp.onNewIntent. The "device"
// TikTok account is set with AuthApi.deviceAccount(code) (null = none: the user backs out); the code it gives is
// that value. getAuthResponseFromIntent parses such a redirect.
package com.tiktok.open.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AuthApi {
    public enum AuthMethod { TikTokApp }

    /** The account on the "device" (the auth code it grants); null = none. */
    public static String device;
    /** The last redirect back to the app, waiting to be delivered. */
    public static Intent redirect;

    private final Activity activity;

    public static void deviceAccount(String code) {
        device = code;
    }

    public AuthApi(Activity activity) {
        this.activity = activity;
    }

    public boolean authorize(AuthRequest request, AuthMethod method) {
        Uri.Builder b = Uri.parse(request.redirectUri).buildUpon();
        if (device != null) {
            b.appendQueryParameter("code", device).appendQueryParameter("scopes", request.scope);
        } else {
            b.appendQueryParameter("error", "access_denied").appendQueryParameter("error_description", "user cancelled");
        }
        b.appendQueryParameter("state", request.state);
        redirect = new Intent(Intent.ACTION_VIEW, b.build()).setPackage(activity.getPackageName());
        Log.d("kxd", "tiktok stand-in: redirect " + redirect.getData());
        return true;
    }

    public AuthResponse getAuthResponseFromIntent(Intent intent, String redirectUri) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !uri.buildUpon().clearQuery().build().toString().equals(redirectUri)) {
            return new AuthResponse("", "", null, null, -1, "not a redirect for " + redirectUri);
        }
        String error = uri.getQueryParameter("error");
        if (error != null) {
            return new AuthResponse("", "", error, uri.getQueryParameter("error_description"), -2, error);
        }
        String code = uri.getQueryParameter("code");
        return new AuthResponse(code == null ? "" : code, uri.getQueryParameter("scopes"), null, null, 0, null);
    }
}
