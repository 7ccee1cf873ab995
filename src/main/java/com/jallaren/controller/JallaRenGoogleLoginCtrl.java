/*
 * Signs a user in with Google and turns the result into an SDK account login. Credential Manager
 * is tried first, and the GoogleSignIn intent flow is the fallback. initGoogleLogin must run
 * first, because it builds the sign-in client, the credential request, the cancellation signal and
 * the manager that both start methods use. The main flow sends the ID token to the channel server
 * for verification, logs in with the username, password and code it gets back, and reports through
 * googleCallBack. The user-center flow hands the raw ID token to strCallBack without server
 * verification. Intent results return through onActivityResult, with request code 51 for the main
 * flow and 52 for the user-center flow.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenPhotoListener;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.tools.JallaRenXmlTools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * @Description: google SDK集成
     */
    public class JallaRenGoogleLoginCtrl {

        /**
         * Set by initGoogleLogin and replaced on each startGoogleLogin call. It is the context for
         * resources, device id, app info and launching the sign-in intent. It stays null until one
         * of those runs, and startGoogleLoginInUserCenter returns early while it is null.
         */
        private Activity activity = null;
        /**
         * Created lazily by instance() and then shared by every caller, so all the fields below
         * are process-wide state.
         */
        public static JallaRenGoogleLoginCtrl googleCtrl = null;
        /**
         * Created last in initGoogleLogin; while it is null, googleLogout does nothing and neither
         * start flow gets past the logout step.
         */
        private CredentialManager credentialManager = null;
        /**
         * Built once in initGoogleLogin and reused by both start methods for every credential
         * request.
         */
        private GetCredentialRequest request = null;
        /**
         * One signal shared by every getCredentialAsync call; googleLogout uses its own local
         * signal instead.
         */
        private CancellationSignal cancellationSignal;
        /**
         * Used only by the fallback intent flow in startGoogleSignIn.
         */
        private GoogleSignInClient mGoogleSignInClient;
        /**
         * Replaced on each startGoogleLogin call. The credential handler, the fallback flow,
         * handleGoogleSignInResult and doGoogleAccountLoginAction all report through whichever
         * callback the latest caller passed.
         */
        private JallaRenCommonCallBack googleCallBack = null;

        /**
         * Filled from the "data" object of a successful verification. The photo-save callbacks
         * read these fields rather than local copies, so they see whatever the latest verification
         * stored.
         */
        private String username;
        private String password;
        private String code;

        /**
         * Set by startGoogleLoginInUserCenter. It receives the raw ID token from the Credential
         * Manager path, from a cached account in startGoogleSignIn(true), or from request code 52.
         */
        private JallaRenStrCallBack strCallBack = null;
        // One thread serves every credential call, however many logins run.
        private final Executor executor = Executors.newSingleThreadExecutor();

        /**
         * Creates the controller on the first call and returns that same object on every later
         * call.
         */
        public static JallaRenGoogleLoginCtrl instance() {
            if(googleCtrl == null) {
                googleCtrl = new JallaRenGoogleLoginCtrl();
            }
            return googleCtrl;
        }

        /**
         * 初始化google登录参数
         * @param activity
         */
        public void initGoogleLogin(Activity activity) {
            this.activity = activity;

            // These options apply only to the fallback intent flow. They ask for an ID token for
            // the server client id held in resources, plus the email and account id.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(JallaRenRes.getString(this.activity, "server_client_id"))
                    .requestEmail()
                    .requestId()
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(this.activity, gso);




            Log.d("kxd", "server_client_id = " + JallaRenRes.getString(this.activity, "server_client_id"));
            // Filtering by authorized accounts is off, so any Google account on the device can be
            // offered, not only ones that signed in before. Auto-select lets a single eligible
            // account be picked without a chooser. The nonce is the lower-case MD5 of the device
            // id, the same device id that verifyGoogleToken later sends to the server.
            GetGoogleIdOption getGoogleIdOption = new GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(JallaRenRes.getString(this.activity, "server_client_id"))
                    .setAutoSelectEnabled(true)
                    .setNonce(JallaRenMD5.lowerCaseMd5(JallaRenDeviceInfo.getDeviceID(this.activity)))
                    .build();

            // The request carries only the Google ID option, the only type whose success branch
            // reaches verification or strCallBack.
            request = new GetCredentialRequest.Builder()
                    .addCredentialOption(getGoogleIdOption)
                    .build();

            // The listener only logs; the same signal object is handed to every credential request
            // made through startGoogleLogin and startGoogleLoginInUserCenter.
            cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.d("kxd", "cancellationSignal onCancel");
                }
            });
            credentialManager = CredentialManager.create(this.activity);
        }

        /**
         * 启动google登录
         * @param activity 活动activity
         * @param commonCallBack 登录结果回调
         * @param shouldVerify 是否需要调用服务端验证
         * @param googleId 第三方id
         * @param token 第三方验证token
         */
        public void startGoogleLogin(Activity activity, JallaRenCommonCallBack commonCallBack, boolean shouldVerify, String googleId, String token) {
            // The callback and activity are stored before branching because the asynchronous
            // results later read them from the fields, not from these parameters.
            googleCallBack = commonCallBack;
            this.activity = activity;

            // When the caller already holds a Google id and token, the credential UI is skipped
            // and the token goes straight to server verification.
            if(shouldVerify) {
                //如果需要验证
                verifyGoogleToken(googleId, token, commonCallBack);
            } else {
                //先登出，登出后再开始登录
                googleLogout(new JallaRenCallBack() {
                    // This runs whether clearing succeeded or failed; the status is ignored. It
                    // runs on the controller's single-thread executor, not the main thread, so
                    // everything reached from here, including googleCallBack, is called off the UI
                    // thread.
                    @Override
                    public void finish(String status) {
                        //启动多凭证登录
                        credentialManager.getCredentialAsync(activity, request, cancellationSignal, executor, new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                            // On success, the response is handed to handlecCedentialManagerSignIn,
                            // which decides between verification and failure.
                            @Override
                            public void onResult(GetCredentialResponse getCredentialResponse) {
                                Log.d("kxd", "登录成功回调");
                                handlecCedentialManagerSignIn(getCredentialResponse);
                            }

                            // Any GetCredentialException, including the user dismissing the sheet
                            // or no credential being available, falls back to the intent flow for
                            // the main login.
                            @Override
                            public void onError(GetCredentialException e) {
                                Log.d("kxd", "登录失败回调, " + e.toString());
                                startGoogleSignIn(false);
                            }
                        });
                    }
                });
            }
        }

        /**
         * 处理登录结果
         * @param result
         */
        private void handlecCedentialManagerSignIn(GetCredentialResponse result) {
            // Dispatches on the credential's runtime type. Public-key and password credentials are
            // only logged, and googleCallBack is not called for them. A custom credential of the
            // Google ID token type goes on to server verification, and any other type fails with
            // code "-2".
            final Credential credential = result.getCredential();
            if(credential instanceof PublicKeyCredential) {
                final String responseJson = ((PublicKeyCredential)credential).getAuthenticationResponseJson();
                Log.d("kxd", "Share responseJson such as a GetCredentialResponse on your server to validate and authenticate");
            } else if (credential instanceof PasswordCredential) {
                final String userName = ((PasswordCredential)credential).getId();
                Log.d("kxd", "Send ID and password to your server to validate and authenticate, " + userName);
            } else if (credential instanceof CustomCredential) {
                // The type string is checked before createFrom, so only Google ID token data is
                // parsed into a GoogleIdTokenCredential.
                if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                    Log.d("kxd", "GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL");
                    //Use googleIdTokenCredential and extract the ID to validate and
                    //authenticate on your server.
                    final GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());
                    // Of the extracted values, only the id token and the Google id leave this
                    // method; the rest are only logged.
                    final String idToken = googleIdTokenCredential.getIdToken();
                    final String googleId = googleIdTokenCredential.getId();
                    final String type = googleIdTokenCredential.getType();
                    final String displayName = googleIdTokenCredential.getDisplayName();
                    final String phoneNumber = googleIdTokenCredential.getPhoneNumber();

                    Log.d("kxd", "googleId = " + googleId);
                    Log.d("kxd", "type = " + type);
                    Log.d("kxd", "displayName = " + displayName);
                    Log.d("kxd", "phoneNumber = " + phoneNumber);

                    //服务器验证并登录游戏
                    verifyGoogleToken(googleId, idToken, googleCallBack);
                } else {
                    // Catch any unrecognized custom credential type here.
                    Log.d("kxd", "Unexpected type of credential 1");
                    // The "-2" code here matches the one handleGoogleSignInResult reports when the
                    // fallback sign-in fails.
                    googleCallBack.onFailed("-2", "Unexpected type of credential 1", "");
                }
            } else {
                // Catch any unrecognized credential type here.
                Log.d("kxd", "Unexpected type of credential 2");
                googleCallBack.onFailed("-2", "Unexpected type of credential 2", "");
            }
        }

        /**
         * 注销登录状态
         * @param cb
         */
        private void googleLogout(JallaRenCallBack cb) {
            // Clears the credential state on the controller's executor and then calls cb.finish
            // with "success" or "error". Both start flows ignore that status and continue the same
            // way either way.
            ClearCredentialStateRequest clearCredentialStateRequest = new ClearCredentialStateRequest();

            // This signal is local to this call and separate from the field that
            // getCredentialAsync uses.
            CancellationSignal cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.d("kxd", "googleLogout cancellationSignal onCancel");
                }
            });
            // If initGoogleLogin has not run, no request is made and cb is never called, so the
            // login that waits on it never starts.
            if(credentialManager != null) {
                credentialManager.clearCredentialStateAsync(clearCredentialStateRequest, cancellationSignal, executor, new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void ignored) {
                        Log.d("kxd", "google注销登录成功");
                        cb.finish("success");
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                        Log.d("kxd", "google注销出错");
                        cb.finish("error");
                    }
                });
            }
        }


        /**
         * 启动google登录（个人中心回调）
         */
        public void startGoogleLoginInUserCenter(JallaRenStrCallBack cb) {
            // Returns without calling cb when no activity is stored yet, that is, before
            // initGoogleLogin or startGoogleLogin has run.
            if(activity == null)
                return;
            this.strCallBack = cb;
            //先登出，登出后再开始登录
            googleLogout(new JallaRenCallBack() {
                @Override
                public void finish(String status) {
                    //启动多凭证登录
                    credentialManager.getCredentialAsync(activity, request, cancellationSignal, executor, new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        // Uses the same type dispatch as handlecCedentialManagerSignIn, but a
                        // Google ID token is passed to strCallBack as it is, with no server
                        // verification. The public-key, password and unexpected-type branches only
                        // log, so strCallBack hears nothing in those cases.
                        @Override
                        public void onResult(GetCredentialResponse getCredentialResponse) {
                            Log.d("kxd", "UserCenter登录成功回调");
                            final Credential credential = getCredentialResponse.getCredential();
                            if(credential instanceof PublicKeyCredential) {
                                final String responseJson = ((PublicKeyCredential)credential).getAuthenticationResponseJson();
                                Log.d("kxd", "UserCenter Share responseJson such as a GetCredentialResponse on your server to validate and authenticate");
                            } else if (credential instanceof PasswordCredential) {
                                final String userName = ((PasswordCredential)credential).getId();
                                Log.d("kxd", "UserCenter Send ID and password to your server to validate and authenticate, " + userName);
                            } else if (credential instanceof CustomCredential) {
                                if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                                    Log.d("kxd", "UserCenter GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL");
                                    //Use googleIdTokenCredential and extract the ID to validate and
                                    //authenticate on your server.
                                    final GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());
                                    final String idToken = googleIdTokenCredential.getIdToken();
                                    final String googleId = googleIdTokenCredential.getId();
                                    final String type = googleIdTokenCredential.getType();
                                    final String displayName = googleIdTokenCredential.getDisplayName();
                                    final String phoneNumber = googleIdTokenCredential.getPhoneNumber();

                                    Log.d("kxd", "googleId = " + googleId);
                                    Log.d("kxd", "type = " + type);
                                    Log.d("kxd", "displayName = " + displayName);
                                    Log.d("kxd", "phoneNumber = " + phoneNumber);

                                    //回调给用户中心
                                    strCallBack.onSuccess(idToken);
                                } else {
                                    // Catch any unrecognized custom credential type here.
                                    Log.d("kxd", "Unexpected type of credential 1");
                                }
                            } else {
                                // Catch any unrecognized credential type here.
                                Log.d("kxd", "Unexpected type of credential 2");
                            }
                        }

                        // Falls back to the intent flow in user-center mode, so its result comes
                        // back under request code 52.
                        @Override
                        public void onError(GetCredentialException e) {
                            Log.d("kxd", "UserCenter 登录失败回调, " + e.toString());
                            startGoogleSignIn(true);
                        }
                    });
                }
            });

        }


        /**
         * 开始google登录
         */
        private void startGoogleSignIn(boolean isUserCenter) {
            // signOut returns a Task that is not waited on, so the following
            // getLastSignedInAccount reads whatever account is cached at that moment.
            mGoogleSignInClient.signOut();
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            // With no cached account, the sign-in intent is launched, and the request code decides
            // which branch of onActivityResult handles the result.
            if(account == null) {
                Log.d("kxd", "account == null");

                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                if(isUserCenter) {
                    activity.startActivityForResult(signInIntent, 52);
                } else {
                    activity.startActivityForResult(signInIntent, 51);
                }

            } else {
                // A cached account is reused without showing any UI. Its ID token goes to
                // strCallBack in user-center mode, or to server verification with googleCallBack
                // otherwise.
                Log.d("kxd", "account != null, id = " + account.getId());
                if(isUserCenter) {
                    strCallBack.onSuccess(account.getIdToken());
                } else {
                    verifyGoogleToken(account.getId(), account.getIdToken(), googleCallBack);
                }
            }
        }


        /**
         * google登录结果处理
         * @param completedTask
         */
        private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
            // getResult(ApiException.class) returns the account on success and throws ApiException
            // on failure or cancellation, so only a real account reaches verification.
            try {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                String googleId = account.getId();
                String idToken = account.getIdToken();
                Log.d("kxd", "handleSignInResult, id = " + googleId);

                verifyGoogleToken(googleId, idToken, googleCallBack);

            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                Log.w("kxd", "signInResult:failed code=" + e.getStatusCode() + ", message = " + e.getMessage());
                // The status code travels as the detail argument, and the message comes from the
                // localized login-failed string.
                googleCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_loginfailed_toast"), "" + e.getStatusCode());
            }
        }

        /**
         * 验证google token，交给渠道服验证
         * @param googleId
         * @param idToken
         */
        public void verifyGoogleToken(String googleId, String idToken, JallaRenCommonCallBack commonCB) {
            // The signature input is the app secret followed by key and value pairs in
            // alphabetical key order, with no separators. For example, secret "S", app id "7",
            // bundle "b", channel "c", device "d" and token "t" give
            // "Sapp_id7bundleIdbchannelcdeviceiddid_tokent".
            String signParam = JallaRenAppInfo.getAppSecret(activity) +
                    "app_id" + JallaRenAppInfo.getAppId(activity) +
                    "bundleId" + JallaRenAppInfo.getBundleId(activity) +
                    "channel" + JallaRenAppInfo.getAppChannel(activity) +
                    "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) +
                    "id_token" + idToken;
            // The upper-case MD5 hex of that string is sent as the sign argument.
            String sign = JallaRenMD5.upperCaseMd5(signParam);

            // Failures from the network, the server or JSON parsing go to commonCB. A successful
            // verification instead ends in doGoogleAccountLoginAction, which reports to
            // googleCallBack.
            JallaRenHttpsApi.getInstance().jallarenVerifyGoogleLoginToken(activity, JallaRenAppInfo.getAppId(activity), idToken,
                    JallaRenDeviceInfo.getDeviceID(activity), JallaRenAppInfo.getBundleId(activity), sign, new JallaRenHttpsResult() {
                        @Override
                        public void result(String info) {
                                // A null response is treated as a network failure and reported
                                // with code "-3" and the localized network error text.
                                if(info == null) {
                                    commonCB.onFailed("-3", JallaRenRes.getString(activity, "jallaren_error_net"), "-3");
                                    return;
                                }
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                // A true "status" means the "data" object carries username,
                                // password, code and isNew.
                                if(jsonObject.optBoolean("status")) {
                                    username = jsonObject.optJSONObject("data").optString("username");
                                    password = jsonObject.optJSONObject("data").optString("password");
                                    code = jsonObject.optJSONObject("data").optString("code");
                                    // A new account sets the shared registration flag and marks
                                    // its type as "google"; for an existing account the flag is
                                    // cleared.
                                    if(jsonObject.optJSONObject("data").optBoolean("isNew")) {
                                        JallaRenStatus.instance().isRegister = true;
                                        JallaRenStatus.instance().sdkUserRegType = "google";

                                        //支持adjust注册打点
                                        String token_register_str = JallaRenXmlTools.readXmlMsg(activity, "juhe_config.xml", "Adjust_EventToken_Register_Google");
                                        // The register event is sent only when juhe_config.xml has
                                        // a non-empty token for that key.
                                        if(!JallaRenUtils.checkEmpty(token_register_str)) {
                                            JallaRenAdjustCtrl.instance().pushAdjustEvent(activity, token_register_str);
                                        }
                                    } else {
                                        JallaRenStatus.instance().isRegister = false;
                                    }

                                    //生成通行证图片成功后，拉起我们自己的登录界面进行简单的通行证登录
                                    if(password.length() != 32) {
                                        // The photo flow shows UI, so it is posted to the
                                        // activity's main thread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JallaRenPhotoCtrl.instance().startProcess(activity, new JallaRenPhotoListener() {
                                                    @Override
                                                    public void agreeSavePhoto() {
                                                        //保存相册
                                                        JallaRenPicTool.createPic(activity,
                                                                JallaRenRes.getString(activity, "jallaren_google_bind"),
                                                                username, password, true);
                                                        JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity, "jallaren_third_bind"),
                                                                JallaRenRes.getString(activity, "jallaren_google_bind"), username));
                                                        //进入账号登录
                                                        doGoogleAccountLoginAction(username, password, code);
                                                    }

                                                    @Override
                                                    public void refuseSavePhoto() {
                                                        JallaRenPicTool.createPic(activity,
                                                                JallaRenRes.getString(activity, "jallaren_google_bind"),
                                                                username, password, false);
                                                        //进入账号登录
                                                        doGoogleAccountLoginAction(username, password, code);

                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        //进入账号登录
                                        doGoogleAccountLoginAction(username, password, code);
                                    }

                                } else {
                                    // A false status is reported with code "-3" and the server's
                                    // message text.
                                    commonCB.onFailed("-3", jsonObject.optString("message"), "-3");
                                }

                            } catch (JSONException e) {
                                // A response that is not valid JSON is also reported with code
                                // "-3", using a fixed message.
                                e.printStackTrace();
                                commonCB.onFailed("-3", "google verify json error", "google verify json error");
                            }
                        }
                    });
        }

        /**
         * 进行账号登录
         * @param username
         * @param password
         * @param code
         */
        private void doGoogleAccountLoginAction(String username, String password, String code) {
            // Exchanges the username, password and code for a login token. Success is reported to
            // googleCallBack with a null payload, and failure is mapped to code "-4" with the
            // message kept.
            JallaRenLoginController.instance().getTokenByCode(activity, username, password, code,  new JallaRenCommonCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    googleCallBack.onSuccess(null);
                }

                @Override
                public void onFailed(String errorCode, String message, String detail) {
                    googleCallBack.onFailed("-4", message, "-4");
                }
            });
        }

        /**
         * Only logs; permission results are not acted on here.
         */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Log.d("kxd", "google ctrl onRequestPermissionsResult");
        }

        /**
         * The host activity must forward its results here. Codes other than 51 and 52 are ignored,
         * and resultCode is not checked, since success or failure is read from the returned task.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Code 51 comes from the main flow's fallback and goes on to server verification
            // through handleGoogleSignInResult.
            if (requestCode == 51) {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleGoogleSignInResult(task);
            } else if(requestCode == 52) {
                //个人中心登录回调
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // The user-center result passes the ID token to strCallBack with no server check.
                // A failure goes to strCallBack as code "-2", with the message "code:" followed by
                // the status code.
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    String googleId = account.getId();
                    String idToken = account.getIdToken();
                    Log.d("kxd", "handleSignInResult, id = " + googleId);

                    //回调给用户中心
                    strCallBack.onSuccess(idToken);
                } catch (ApiException e) {
                    // The ApiException status code indicates the detailed failure reason.
                    // Please refer to the GoogleSignInStatusCodes class reference for more information.
                    Log.w("kxd", "signInResult:failed code=" + e.getStatusCode() + ", message = " + e.getMessage());
                    strCallBack.onFailed("-2", "code:" + e.getStatusCode(), "" + e.getStatusCode());
                }
            }
        }
    }
