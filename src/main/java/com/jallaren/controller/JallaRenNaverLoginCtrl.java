/*
 * Runs Naver sign-in through the NidOAuth SDK and turns the resulting access token into an account
 * session. initNaverLogin must run first: it stores the activity and the client id read from
 * resources, then starts SDK initialization, whose outcome is only logged. startNaverLogin
 * requests login and passes the access token to verifyNaverToken. That method sends a signed
 * backend request that returns account credentials, and doNaverAccountLoginAction exchanges those
 * through JallaRenLoginController. The activity, the caller's callback and the credentials live in
 * fields of one shared instance, so a second login overwrites the state of the first.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.util.Log;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenPhotoListener;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.navercorp.nid.NidOAuth;
import com.navercorp.nid.core.data.datastore.NidOAuthInitializingCallback;
import com.navercorp.nid.oauth.util.NidOAuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenNaverLoginCtrl {
    private Activity activity;
    /**
     * Replaced on each startNaverLogin. The verify and exchange stages report through this field,
     * so a login still pending reports to the newest caller.
     */
    private JallaRenCommonCallBack naverCallBack;
    public static JallaRenNaverLoginCtrl naverCtrl = null;
    /**
     * Held in fields so the photo listener can still reach the credentials after the hop to the UI
     * thread.
     */
    private String username;
    private String password;
    private String code;

    private String naver_oauth_client_id;

    public static JallaRenNaverLoginCtrl instance() {
        if (naverCtrl == null) {
            naverCtrl = new JallaRenNaverLoginCtrl();
        }
        return naverCtrl;
    }

    public void initNaverLogin(final Activity activity) {
        Log.d("naver", "initNaverLogin ---------- 0");
        // The activity is stored before the client id check. With an empty id, startNaverLogin
        // therefore fails with "naver client id empty" rather than "naver login not init".
        this.activity = activity;
        naver_oauth_client_id = JallaRenRes.getString(activity, "naver_oauth_client_id");
        if (naver_oauth_client_id == null || naver_oauth_client_id.equals("")) {
            return;
        }
        Log.d("naver", "initNaverLogin ---------- 1");

        String naver_oauth_client_secret = JallaRenRes.getString(activity, "naver_oauth_client_secret");
        String naver_oauth_client_name = JallaRenRes.getString(activity, "naver_oauth_client_name");

        NidOAuth.INSTANCE.setLogEnabled(true);
        // Success and failure are only logged, so startNaverLogin goes ahead whether or not
        // initialization worked.
        NidOAuth.INSTANCE.initialize(activity.getApplicationContext(), naver_oauth_client_id, naver_oauth_client_secret, naver_oauth_client_name, new NidOAuthInitializingCallback() {
            @Override
            public void onSuccess() {
                Log.d("naver", "initNaverLogin init ---------- onSuccess");
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("naver", "initNaverLogin init ---------- onFailure");
            }
        });
    }

    public void startNaverLogin(JallaRenCommonCallBack callBack) {
        this.naverCallBack = callBack;
        Log.d("naver", "startNaverLogin ---------- 0");
        // Codes used here: -1 for setup problems, -2 for no server reply, -3 for a rejected or
        // unparsable verify reply, and -4 for a failed token exchange. SDK failures pass on their
        // own code with the detail "onFailure".
        if (activity == null) {
            callBack.onFailed("-1", "naver login not init", "-1");
            return;
        }
        Log.d("naver", "startNaverLogin ---------- 1");
        if (naver_oauth_client_id == null || naver_oauth_client_id.equals("")) {
            callBack.onFailed("-1", "naver client id empty", "-1");
            return;
        }
        Log.d("naver", "startNaverLogin ---------- 2");
        NidOAuth.INSTANCE.requestLogin(this.activity, new NidOAuthCallback() {
            @Override
            public void onSuccess() {
                Log.d("naver", "startNaverLogin requestLogin ---------- "+" onSuccess ");

                String accessToken = NidOAuth.INSTANCE.getAccessToken();
                // Tokens are logged only as present or null, never by value.
                Log.d("naver", "getAccessToken = " + (accessToken != null ? "***" : "null"));
                String refreshToken = NidOAuth.INSTANCE.getRefreshToken();
                Log.d("naver", "getRefreshToken = " + (refreshToken != null ? "***" : "null"));
                Log.d("naver", "getExpiresAt = " + NidOAuth.INSTANCE.getExpiresAt());
                String tokenType = NidOAuth.INSTANCE.getTokenType();
                Log.d("naver", "getTokenType = " + tokenType);
                String state = String.valueOf(NidOAuth.INSTANCE.getState());
                Log.d("naver", "getState = " + state);
                // Only the access token goes on; the refresh token, expiry, type and state are
                // read just for the log.
                verifyNaverToken(accessToken);
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                Log.d("naver", "startNaverLogin requestLogin ---------- "+" onFailure, "+errorCode+", "+errorDescription);
                // This failure uses the callBack argument directly, while the later stages use the
                // naverCallBack field.
                callBack.onFailed(errorCode, errorDescription, "onFailure");
            }
        });
    }

    private void verifyNaverToken(String accessToken) {
        // The signed string is the app secret followed by the access_token, app_id, bundleId,
        // channel and deviceid pairs in alphabetical key order, hashed to upper-case MD5.
        String naver_login_input = JallaRenAppInfo.getAppSecret(activity) + "access_token" + accessToken + "app_id" + JallaRenAppInfo.getAppId(activity) + "bundleId" + JallaRenAppInfo.getBundleId(activity) + "channel" + JallaRenAppInfo.getAppChannel(activity) + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity);
        String naver_login_sign = JallaRenMD5.upperCaseMd5(naver_login_input);
        JallaRenHttpsApi.getInstance().jallarenVerifyNaverLoginToken(activity,
                JallaRenAppInfo.getAppId(activity),
                accessToken,
                JallaRenDeviceInfo.getDeviceID(activity),
                JallaRenAppInfo.getBundleId(activity),
                naver_login_sign, new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        // A null result is treated as a network failure and reported with the
                        // localized jallaren_error_net text.
                        if (result == null) {
                            naverCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                            return;
                        }
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // The reply is read as {"status", "message", "data": {"username",
                            // "password", "code", "isNew"}}. A missing status reads as false and
                            // is handled as a rejection.
                            if (resultJson.optBoolean("status")) {
                                username = resultJson.optJSONObject("data").optString("username");
                                password = resultJson.optJSONObject("data").optString("password");
                                code = resultJson.optJSONObject("data").optString("code");
                                // New accounts set isRegister and record "naver" as the
                                // registration type. Existing accounts clear isRegister and leave
                                // sdkUserRegType unchanged.
                                if (resultJson.optJSONObject("data").optBoolean("isNew")) {
                                    //首次登录
                                    JallaRenStatus.instance().isRegister = true;
                                    JallaRenStatus.instance().sdkUserRegType = "naver";
                                } else {
                                    JallaRenStatus.instance().isRegister = false;
                                }
                                // Any password length other than 32 runs the photo consent flow
                                // before logging in. With exactly 32 characters, login starts at
                                // once.
                                if (password.length() != 32) {
                                    //密码长度不为32,需要保存至相册
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JallaRenPhotoCtrl.instance().startProcess(activity, new JallaRenPhotoListener() {
                                                @Override
                                                public void agreeSavePhoto() {
                                                    // Agreeing and refusing both call createPic,
                                                    // differing only in the final boolean, and both go
                                                    // on to log in. Only agreeing shows a toast naming
                                                    // the bound username.
                                                    JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_naver_bind"), username, password, true);
                                                    JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_naver_bind"), username));
                                                    doNaverAccountLoginAction(username, password, code);
                                                }

                                                @Override
                                                public void refuseSavePhoto() {
                                                    JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_naver_bind"), username, password, false);
                                                    doNaverAccountLoginAction(username, password, code);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    doNaverAccountLoginAction(username, password, code);
                                }
                            } else {
                                naverCallBack.onFailed("-3", resultJson.optString("message"), "-3");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body gets the same -3 code as a server rejection.
                            naverCallBack.onFailed("-3", "naver verify json error", "naver verify json error");
                        }
                    }
                });
    }

    private void doNaverAccountLoginAction(String username, String password, String code) {
        // On success the caller receives null instead of the exchange result. On failure only the
        // message is kept, and the code becomes -4.
        JallaRenLoginController.instance().getTokenByCode(activity, username, password, code, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                naverCallBack.onSuccess(null);
            }

            @Override
            public void onFailed(String errorCode, String message, String detail) {
                naverCallBack.onFailed("-4", message, "-4");
            }
        });
    }

    /**
     * Only logs; a permission result does not affect the login flow.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("naver", "naver ctrl onRequestPermissionsResult");
    }
}
