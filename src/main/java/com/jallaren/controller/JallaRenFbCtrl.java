/*
 * Wraps Facebook login and share for the SDK. initFb stores the activity and registers a single
 * login callback on LoginManager; both start methods need it. inUserCenter, set by whichever start
 * method ran last, decides where a login result goes. A login-screen success goes on to
 * verifyFbToken. That method asks the game server to verify the token and then logs into the
 * returned account through JallaRenLoginController, with an optional password-picture step first.
 * Login failures report codes -1 (cancel), -2 (Facebook error or no response), -3 (server refusal
 * or bad JSON) and -4 (account login failed).
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenPhotoListener;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Facebook login and share. The login screens get a game login (token verified by the server, then
 * the account login); the user center gets the Facebook access token for its bind page.
 */
public class JallaRenFbCtrl {
    public static JallaRenFbCtrl fbCtrl;
    /**
     * Set only by initFb; it is used to start the login UI and to look up failure strings.
     */
    private Activity activity;
    /**
     * Shared by login and share. Facebook results arrive only when onActivityResult passes them to
     * this object.
     */
    private CallbackManager callbackManager;
    /**
     * Receives the game-login outcome, including the verify and account-login steps, for a login
     * started by startFbLogin.
     */
    private JallaRenCommonCallBack loginCb;
    /**
     * Receives only the raw Facebook access token, or the failure, for a login started by
     * startFbLoginInUserCenter.
     */
    private JallaRenStrCallBack userCenterCb;
    /**
     * One flag for both flows: a second start before the first login returns changes where the
     * first result is sent.
     */
    private boolean inUserCenter;

    public static JallaRenFbCtrl instance() {
        if (fbCtrl == null) {
            fbCtrl = new JallaRenFbCtrl();
        }
        return fbCtrl;
    }

    public void initFb(Activity activity) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        // Registered once per initFb; calling initFb again makes a new CallbackManager and
        // registers another callback on the LoginManager singleton.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Log.d("kxd", "facebook login onSuccess, userId = " + result.getAccessToken().getUserId());
                if (inUserCenter) {
                    userCenterCb.onSuccess(result.getAccessToken().getToken());
                } else {
                    // The token is used only to call the server; this code does not keep it.
                    verifyFbToken(result.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                failed("-1", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                failed("-2", error.getMessage());
            }
        });
    }

    public void startFbLogin(JallaRenCommonCallBack cb) {
        loginCb = cb;
        inUserCenter = false;
        // Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void startFbLoginInUserCenter(JallaRenStrCallBack cb) {
        userCenterCb = cb;
        inUserCenter = true;
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initFb or fbShare have created a manager are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void fbShare(Activity activity, String link, final JallaRenShareCallBack cb) {
        if (callbackManager == null) {
            // fbShare can run without initFb; in that case it creates the shared manager here.
            callbackManager = CallbackManager.Factory.create();
        }
        // The share comes back as the game's activity result 42, which PrideVelImp.onActivityResultImp hands here.
        ShareDialog dialog = new ShareDialog(activity);
        // Registered with request code 42, so the dialog's result comes back through
        // onActivityResult under that code.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                cb.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                cb.onFailed("-1", "cancel", "-1");
            }

            @Override
            public void onError(FacebookException error) {
                cb.onFailed("-2", error.getMessage(), "-2");
            }
        }, 42);
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build());
    }

    private void failed(String code, String detail) {
        Log.d("kxd", "facebook login failed " + code + ", " + detail);
        // The caller gets the same localized failure text in every case, while detail keeps
        // "cancel" or Facebook's error message.
        String msg = JallaRenRes.getString(activity, "jallaren_loginfailed_toast");
        if (inUserCenter) {
            userCenterCb.onFailed(code, msg, detail);
        } else {
            loginCb.onFailed(code, msg, detail);
        }
    }

    /** Signed like the other third-party verifications: secret + access_token, app_id, bundleId, channel, deviceid. */
    private void verifyFbToken(String accessToken) {
        final Activity ac = activity;
        // Builds the signature from the secret and then each name followed by its value, in fixed
        // order, and upper-case MD5s the result. With secret "s", token "t", app id "1", bundle
        // "b", channel "c" and device "d", the input is
        // "saccess_tokentapp_id1bundleIdbchannelcdeviceidd". The server must join them in the same
        // order.
        String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "access_token" + accessToken
                + "app_id" + JallaRenAppInfo.getAppId(ac) + "bundleId" + JallaRenAppInfo.getBundleId(ac)
                + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac));
        JallaRenHttpsApi.getInstance().jallarenVerifyFacebookLoginToken(ac, JallaRenAppInfo.getAppId(ac), accessToken,
                JallaRenDeviceInfo.getDeviceID(ac), JallaRenAppInfo.getBundleId(ac), sign, new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        // A null result means the request returned no body; it is reported as a
                        // network error.
                        if (result == null) {
                            loginCb.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing or false status counts as refusal, and the server's
                            // message is passed to the caller.
                            if (!json.optBoolean("status")) {
                                loginCb.onFailed("-3", json.optString("message"), "-3");
                                return;
                            }
                            JSONObject data = json.optJSONObject("data");
                            final String username = data.optString("username");
                            final String password = data.optString("password");
                            final String code = data.optString("code");
                            // isRegister is overwritten on every verify. sdkUserRegType is changed
                            // only for new accounts and otherwise keeps its earlier value.
                            JallaRenStatus.instance().isRegister = data.optBoolean("isNew");
                            if (data.optBoolean("isNew")) {
                                JallaRenStatus.instance().sdkUserRegType = "facebook";
                            }
                            // A password of exactly 32 characters logs in at once. Any other
                            // length first goes through the photo prompt, which also ends in
                            // accountLogin.
                            if (password.length() == 32) {
                                accountLogin(ac, username, password, code);
                                return;
                            }
                            // A new account's password is shown once: offer to save it as a picture.
                            ac.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both choices call createPic, with true or false as its last
                                    // argument, and then log in. Only the agree choice also shows
                                    // the toast with the title and username.
                                    JallaRenPhotoCtrl.instance().startProcess(ac, new JallaRenPhotoListener() {
                                        @Override
                                        public void agreeSavePhoto() {
                                            String title = JallaRenRes.getString(ac, "jallaren_fb_bind");
                                            JallaRenPicTool.createPic(ac, title, username, password, true);
                                            JallaRenToast.showMsg(ac, String.format(JallaRenRes.getString(ac, "jallaren_third_bind"), title, username));
                                            accountLogin(ac, username, password, code);
                                        }

                                        @Override
                                        public void refuseSavePhoto() {
                                            JallaRenPicTool.createPic(ac, JallaRenRes.getString(ac, "jallaren_fb_bind"), username, password, false);
                                            accountLogin(ac, username, password, code);
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures are reported as -3 with a fixed English detail and no
                            // localized message.
                            loginCb.onFailed("-3", "facebook verify json error", "-3");
                        }
                    }
                });
    }

    private void accountLogin(Activity ac, String username, String password, String code) {
        // The account login uses the username, password and code from the verify response. On
        // success the game callback gets null data, and on failure the login message is kept under
        // code -4.
        JallaRenLoginController.instance().getTokenByCode(ac, username, password, code, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                loginCb.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String message, String detail) {
                loginCb.onFailed("-4", message, "-4");
            }
        });
    }
}
