/*
 * Connects a host game activity to the SDK's controllers through one shared instance. initImp
 * stores the activity and listener, requests permissions, starts local and analytics services, and
 * fetches a server config whose flags it copies into JallaRenStatus. It then starts three image
 * downloads and reports init success. loginImp and geleiloginImp wait on a background thread until
 * all three images are on disk, then open a login view on the UI thread. The other methods post
 * payment, role reports, events, notices and user center pages to the controllers, mostly through
 * the stored activity, so initImp must run first.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.jallaren.controller.JallaRenAiHelperCtrl;
import com.jallaren.controller.JallaRenAppsFlyerCtrl;
import com.jallaren.controller.JallaRenFaceCtrl;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenFbEventCtrl;
import com.jallaren.controller.JallaRenFirebaseCtrl;
import com.jallaren.controller.JallaRenGooglePayCtrl;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenPayManager;
import com.jallaren.controller.JallaRenPermissionCtrl;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.controller.JallaRenVFiveNoticeCtrl;
import com.jallaren.controller.JallaRenVFiveNoticeV2Ctrl;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenPermissionFinish;
import com.jallaren.interfaces.PrideVelListener;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.utils.PrideVelConstants;
import com.jallaren.views.JallaRenAutoGLLoginView;
import com.jallaren.views.JallaRenAutoLoginView;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenFloatDialog;
import com.jallaren.views.JallaRenGeLeiLoginView;
import com.jallaren.views.JallaRenNoticeLandscape;
import com.jallaren.views.JallaRenNoticePortrait;
import com.jallaren.views.JallaRenUserCenter;
import com.jallaren.views.JallaRenVFiveNoticeV2Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method that posts through ac or reads it for app info needs initImp to have stored the
 * activity; before that, ac is null.
 */
public class PrideVelImp {
    private Activity ac;
    /**
     * Public and static, so code that assigns it directly changes what instance() returns
     * afterwards.
     */
    public static PrideVelImp imp;
    /**
     * Set true as soon as initImp starts, before permissions, config or downloads finish, so it
     * only records that initImp ran; loginImp, geleiloginImp and logoutImp return silently while
     * it is false.
     */
    private boolean isInitSuccess;
    /**
     * Chooses between the auto-login view and the full login screen in both login methods;
     * logoutImp sets it true and setSwitchUserClick can set it either way.
     */
    private boolean isSwitchUserClick = false;
    /**
     * Receives init success or failure from initImp and the logout callback; getPrideVelListener
     * hands it to other code.
     */
    private PrideVelListener listener;
    /**
     * Lazily creates the shared instance on the first call; every later call returns that same
     * object.
     */
    public static PrideVelImp instance(){
        if(imp == null){
            imp = new PrideVelImp();
        }
        return imp;
    }

    /**
     * Null until a successful config response, then the server's login_type string, or "" when the
     * key is absent.
     */
    private String loginTypes;

    /**
     * Created on the first showUserCenterImp and set back to null by hideUserCenterImp, so each
     * show after a hide builds a new dialog.
     */
    private JallaRenFloatDialog floatDialog;

    /**
     * The lifecycle hooks only forward to JallaRenExtendsApi; the host must call each one from the
     * matching Activity callback.
     */
    public void onCreate(Activity activity) {
        JallaRenExtendsApi.instance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        JallaRenExtendsApi.instance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        JallaRenExtendsApi.instance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        JallaRenExtendsApi.instance().onPause(activity);
    }

    public void onRestart(Activity activity) {
        JallaRenExtendsApi.instance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        JallaRenExtendsApi.instance().onResume(activity);
    }

    public void onStart(Activity activity) {
        JallaRenExtendsApi.instance().onStart(activity);
    }

    public void onStop(Activity activity) {
        JallaRenExtendsApi.instance().onStop(activity);
    }

    /**
     * The listener gets exactly one init result per config response: failure on a null response, a
     * false status or bad JSON, and otherwise success once the extends init calls back either way.
     */
    public void initImp(Activity activity,PrideVelListener listener){
        this.ac = activity;
        this.isInitSuccess = true;
        this.listener = listener;
        // Stored in shared status because the three bitmap getters read mainActivity, not ac, to
        // find the image files.
        JallaRenStatus.instance().mainActivity = ac;
        // Defaults that stay in force if the config request fails; a successful config overwrites
        // both, again defaulting to true when its keys are missing.
        JallaRenStatus.instance().is_register = true;
        JallaRenStatus.instance().is_ball = true;
        // The permission request is made on the UI thread, and the rest of the setup runs only
        // inside its onComplete callback.
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenPermissionCtrl.instance().requestPermission(ac, new JallaRenPermissionFinish() {
                    @Override
                    public void onComplete() {
                        //初始化API地址
                        PrideVelConstants.instance().initUrl(activity);
                        //初始化本地用户数据
                        JallaRenUserDBManager.getInstance().init(activity);

                        // Cleared here; loginImp later sets it to the email or guest value before
                        // any login view opens.
                        JallaRenStatus.instance().sdkUserLoginType = "";

                        //初始化假客服
                        JallaRenAiHelperCtrl.instance().initAiHelperSDK(ac);
                        //初始化facebook事件埋点组件
                        JallaRenFbEventCtrl.instance().initFbEventSDK(ac);
                        //初始化firebase组件
                        JallaRenFirebaseCtrl.instance().initFirebase(activity);
                        //初始化Appsflyer
                        JallaRenAppsFlyerCtrl.instance().initAf(ac);
                        //第一次激活
                        SharedPreferences acriveData = activity.getSharedPreferences("pridevel", Context.MODE_PRIVATE);
                        // The "pridevel" preference file holds only this activation flag here; a
                        // missing key reads as false, which means first run.
                        Log.e("kxd", "acriveData, IS_ACTIVED : " + acriveData.getBoolean("IS_ACTIVED", false));
                        // Activation is reported only while the flag is false, and the AppsFlyer
                        // activation call runs beside it in the same branch.
                        if (!acriveData.getBoolean("IS_ACTIVED", false)) {
                            JallaRenHttpsApi.getInstance().jallarenUploadActive(activity, new JallaRenHttpsResult() {
                                @Override
                                public void result(String result) {
                                    // Written whenever the callback runs, whatever the result
                                    // string holds; if the upload never calls back, the next
                                    // initImp reports activation again.
                                    acriveData.edit().putBoolean("IS_ACTIVED", true).commit();
                                }
                            });
                            //AppsFlyer
                            JallaRenAppsFlyerCtrl.instance().afActive();
                        }

                        // Runs without waiting for the activation upload, so the two requests have
                        // no fixed order.
                        JallaRenHttpsApi.getInstance().jallarenGetInitConfig(activity, new JallaRenHttpsResult() {
                            @Override
                            public void result(String res) {
                                // The result may arrive on another thread; moving to the UI thread
                                // keeps listener calls and the status writes below on one thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null response is the network-error case and reports
                                        // code "-2" with the localized network error text.
                                        if (res == null) {
                                            listener.onInitFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"),"-2");
                                        } else {
                                            try {
                                                JSONObject object = new JSONObject(res);
                                                // The status field decides the branch; a false or
                                                // missing status reports the server's message as a
                                                // failure.
                                                if(object.optBoolean("status")){
                                                    JallaRenStatus.instance().isOpenEmailCodeAuth = object.optJSONObject("data").optBoolean("is_email");
                                                    JallaRenStatus.instance().isOpenNotice = object.optJSONObject("data").optBoolean("notice");
                                                    JallaRenStatus.instance().isOpenNoticeV2 = Objects.requireNonNull(object.optJSONObject("data")).optBoolean("show_game_notice");
                                                    JallaRenStatus.instance().is_exit = object.optJSONObject("data").optBoolean("is_exit");
                                                    JallaRenStatus.instance().is_web_pay = object.optJSONObject("data").optString("is_web_pay");
                                                    JallaRenStatus.instance().ratio = object.optJSONObject("data").optString("ratio");
                                                    JallaRenStatus.instance().is_repayment = object.optJSONObject("data").optBoolean("is_repayment");
                                                    // is_captcha arrives as a string and is parsed: "1"
                                                    // turns the picture code on, and any other integer
                                                    // such as "0" turns it off.
                                                    if(Integer.parseInt(object.optJSONObject("data").optString("is_captcha")) == 1){
                                                        JallaRenStatus.instance().isOpenPicCodeAuth = true;
                                                    } else {
                                                        JallaRenStatus.instance().isOpenPicCodeAuth = false;
                                                    }
                                                    // An absent login_type becomes "", which
                                                    // getLoginTypes returns from then on.
                                                    loginTypes = object.optJSONObject("data").optString("login_type","");

                                                    JallaRenStatus.instance().slappingFaceArray = object.optJSONObject("data").optJSONArray("slappingface");
                                                    // Each optBoolean or optString default here keeps a
                                                    // feature on (true) or empty ("") when the server
                                                    // leaves the key out; is_identity alone defaults to
                                                    // false.
                                                    JallaRenStatus.instance().is_register = object.optJSONObject("data").optBoolean("is_register", true);
                                                    JallaRenStatus.instance().is_ball = object.optJSONObject("data").optBoolean("is_ball", true);
                                                    JallaRenStatus.instance().bShowLoginSuccessToast = object.optJSONObject("data").optBoolean("show_login_info", true);
                                                    JallaRenStatus.instance().bSaveAccountPic = object.optJSONObject("data").optBoolean("photo_storage_account", true);
                                                    JallaRenStatus.instance().user_agreement = object.optJSONObject("data").optString("user_agreement", "");
                                                    JallaRenStatus.instance().privacy_policy = object.optJSONObject("data").optString("privacy_policy", "");
                                                    JallaRenStatus.instance().is_identity = object.optJSONObject("data").optBoolean("is_identity", false);

                                                    // The downloads start only at this point, so the
                                                    // login methods cannot get past their wait until a
                                                    // config call succeeds; each download returns at
                                                    // once if its file is already on disk.
                                                    downLoadJallaRenLogo(object.optJSONObject("data").optString("logo"));
                                                    downLoadJallaRenNormalFloat(object.optJSONObject("data").optString("ball"));
                                                    downLoadJallaRenNotBindFloat(object.optJSONObject("data").optString("ball2"));

                                                    // Both callbacks report success, so the result of
                                                    // init depends only on the config status and not on
                                                    // the extends init.
                                                    JallaRenExtendsApi.instance().doExtendsInit(ac, new JallaRenStrCallBack() {
                                                        @Override
                                                        public void onSuccess(String data) {
                                                            listener.onInitSuccess(null);
                                                        }

                                                        @Override
                                                        public void onFailed(String code, String message, String detail) {
                                                            //这里加入了无论三方成功或者失败，都算初始化成功
                                                            listener.onInitSuccess(null);
                                                        }
                                                    });
                                                }else{
                                                    // Server refused the config: the message field
                                                    // becomes both the reason and the code "-2" failure.
                                                    listener.onInitFailed("-2", object.optString("message"),"-2");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // Unparseable config JSON is reported with a fixed
                                                // message in place of the server text.
                                                listener.onInitFailed("-2", "get init config json error", "get init config json error");
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns at once without a callback if initImp has not run; otherwise the wait and the view
     * choice happen off the caller's thread.
     */
    public void loginImp(){
        if(!isInitSuccess){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each check decodes all three files in full; a file that exists but fails to
                // decode also reads as null, so the loop goes on polling every 100 ms.
                while (getJallaRenLogoBitmap() == null || getJallaRenNormalFloat() == null || getJallaRenNotBindFloat() == null){
                    try {
                        Thread.currentThread().sleep(100);
                        Log.d("kxd", "sleep ---->");
                    } catch (InterruptedException e) {
                        // An interrupt ends this thread by exception, and no login view is shown.
                        throw new RuntimeException(e);
                    }
                }
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Email is the default login and register type; the guest branch below
                        // replaces only the login type.
                        JallaRenStatus.instance().sdkUserLoginType = "邮箱";
                        JallaRenStatus.instance().sdkUserRegType = "邮箱";
                        //本地没有账号且关闭注册时直接游客登录，否则按正常登录流程
                        if (JallaRenUserDBManager.getInstance().getAllUserInfo() == null && !JallaRenStatus.instance().is_register) {
                            Log.d("kxd", "本地没有账号，并且关闭注册，那么直接使用游客登录");
                            JallaRenStatus.instance().sdkUserLoginType = "游客";
                            // Success needs nothing from this callback; a failure only shows the
                            // message as a toast.
                            JallaRenLoginController.instance().startQuickLogin(ac, new JallaRenCommonCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject data) {

                                        }

                                        @Override
                                        public void onFailed(String code, String message, String detail) {
                                            JallaRenToast.showMsg(ac, message);
                                        }
                                    });
                        } else {
                            // Logged only; from here isSwitchUserClick picks the view.
                            Log.d("kxd", "本地有账号或者开启注册，那么按正常登录流程");
                            // isSwitchUserClick is false on first login, which shows the
                            // auto-login view. It becomes true after logoutImp, so later logins
                            // open JallaRenDefaultLoginView directly.
                            if (!isSwitchUserClick) {
                                // The auto-login view is shown over the host activity instead of
                                // starting a new activity.
                                JallaRenAutoLoginView homeView = new JallaRenAutoLoginView(ac);
                                homeView.show();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(ac, JallaRenDefaultLoginView.class);
                                ac.startActivity(intent);
                                // Zero animation ids make the login activity appear with no
                                // transition.
                                ac.overridePendingTransition(0, 0);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same gate and image wait as loginImp, but with no guest-login branch and without setting the
     * login or register type; it opens JallaRenAutoGLLoginView or JallaRenGeLeiLoginView.
     */
    public void geleiloginImp(){
        if(!isInitSuccess){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms until all three images are on disk and decode, just as
                // loginImp does.
                while (getJallaRenLogoBitmap() == null || getJallaRenNormalFloat() == null || getJallaRenNotBindFloat() == null){
                    try {
                        Thread.currentThread().sleep(100);
                        Log.d("kxd", "sleep ---->");
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSwitchUserClick) {
                            JallaRenAutoGLLoginView homeView = new JallaRenAutoGLLoginView(ac);
                            homeView.show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(ac, JallaRenGeLeiLoginView.class);
                            ac.startActivity(intent);
                            ac.overridePendingTransition(0, 0);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns silently before initImp; otherwise the steps run on the UI thread in the order
     * shown.
     */
    public void logoutImp(){
        if(!isInitSuccess){
            return;
        }
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //进行登出回调
                isSwitchUserClick = true;
                // The flag is set before this callback, so a login started from inside
                // onLogoutSuccess already opens the full login screen.
                listener.onLogoutSuccess();
                //隐藏用户中心
                hideUserCenterImp();
                //销毁假客服
                JallaRenAiHelperCtrl.instance().logoutAiHelper();
            }
        });
    }

    /**
     * Has no init check; it needs ac from initImp and passes all thirteen arguments unchanged to
     * createOrder on the UI thread.
     */
    public void payImp(final String userid,final String token,final String orderId,final String productName,
                       final String productId,final String price,final String extendInfo,final String serverId
                    ,final String serverName,final String roleId,final String roleName,final String roleLevel){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenPayManager.instance().createOrder(ac,userid,token,orderId,productName,
                        productId,price,extendInfo,serverId,serverName,roleId,roleName,roleLevel);
            }
        });
    }

    public void onActivityResultImp(int requestCode, int resultCode, Intent data) {
        // Logs every result before it is routed.
        Log.d("kxd", "onActivityResultImp, requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Request code 42 goes only to JallaRenFbCtrl and every other code goes to the pay
        // manager. The extends API sees every result.
        if (requestCode == 42) {
            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
        } else {
            JallaRenPayManager.instance().onActivityResult(requestCode, resultCode, data);
        }
        // Runs after the chosen handler, whichever one that was.
        JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the activity passed in, not ac, both to reach the UI thread and to share.
     */
    public void fbShareImp(Activity activity,String shareLink,JallaRenShareCallBack shareCallBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenFbCtrl.instance().fbShare( activity, shareLink, shareCallBack);
            }
        });
    }

    /**
     * Posts through ac but starts the page from the given activity; this method and the three
     * below differ only in the page extra sent with the token.
     */
    public void openUserCenterImp(Activity activity, String token){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, JallaRenUserCenter.class);
                intent.putExtra("accessToken", token);
                intent.putExtra("page", "tabs");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Opens the user center on its social-binding page.
     */
    public void jumpToBindPageImp(Activity activity, String token){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, JallaRenUserCenter.class);
                intent.putExtra("accessToken", token);
                intent.putExtra("page", "social-binding");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Opens the user center on its customer service page.
     */
    public void jumpToCustomServiceImp(Activity activity, String token){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, JallaRenUserCenter.class);
                intent.putExtra("accessToken", token);
                intent.putExtra("page", "contactUs/customerServiceIssues");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Opens the user center on its account cancellation page.
     */
    public void jumpToAccountCancellationImp(Activity activity, String token){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, JallaRenUserCenter.class);
                intent.putExtra("accessToken", token);
                intent.putExtra("page", "accountCancellation");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Does nothing while the config's is_ball flag is off; it defaults to true until a config says
     * otherwise.
     */
    public void showUserCenterImp(String token){
        if (!JallaRenStatus.instance().is_ball) {
            Log.d("kxd", "浮标开关：关闭");
            return;
        }
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once and reused; hideUserCenterImp is the only place that throws it away.
                if(floatDialog == null){
                    floatDialog = new JallaRenFloatDialog(ac,0,0.5f);
                }
                // The token is refreshed on every call, even when the dialog is already showing.
                floatDialog.setAccessToken(token);
                // Checked so that a second call does not show the same dialog twice.
                if(!floatDialog.isShowing()){
                    floatDialog.show();
                }
            }
        });
    }

    /**
     * Skipped while is_ball is off, so a dialog shown earlier stays up if the flag turns off after
     * that.
     */
    public void hideUserCenterImp(){
        if (!JallaRenStatus.instance().is_ball) {
            Log.d("kxd", "浮标开关：关闭");
            return;
        }
        // Called from logoutImp's UI-thread runnable, this runs at once on that thread, because
        // runOnUiThread does not queue work that is already on the UI thread.
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(floatDialog != null){
                    if(floatDialog.isShowing()){
                        floatDialog.dismiss();
                    }
                    // Dropping the reference means the next show creates a new dialog.
                    floatDialog = null;
                }
            }
        });
    }

    /**
     * Only changes a dialog that is on screen; a call while it is hidden or null is dropped and
     * not remembered.
     */
    public void setFloatRedPointImp(){
        if (!JallaRenStatus.instance().is_ball) {
            Log.d("kxd", "浮标开关：关闭");
            return;
        }
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(floatDialog != null && floatDialog.isShowing()){
                    floatDialog.setFloatRedPoint();
                }
            }
        });
    }

    /**
     * Same rule as the red point: it has no effect unless the dialog is showing.
     */
    public void setFloatNormalImp(){
        if (!JallaRenStatus.instance().is_ball) {
            Log.d("kxd", "浮标开关：关闭");
            return;
        }
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(floatDialog != null && floatDialog.isShowing()){
                    floatDialog.setFloatNormal();
                }
            }
        });
    }

    /**
     * Gated by the config's notice flag; the current orientation of ac picks the landscape or the
     * portrait notice activity, and both receive the token.
     */
    public void showNoticeImp(String token){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(JallaRenStatus.instance().isOpenNotice){
                    if(JallaRenAppInfo.isLandscape(ac)){
                        Intent intent = new Intent(ac, JallaRenNoticeLandscape.class);
                        intent.putExtra("accessToken", token);
                        ac.startActivity(intent);
                    }else{
                        Intent intent = new Intent(ac, JallaRenNoticePortrait.class);
                        intent.putExtra("accessToken", token);
                        ac.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Uses the same notice flag as showNoticeImp; when the flag is off, finishCb is never called.
     */
    public void showVFiveNoticeImp(String token, JallaRenCallBack finishCb){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(JallaRenStatus.instance().isOpenNotice){
                    JallaRenVFiveNoticeCtrl.instance().getVFiveNoticeList(ac, finishCb);
                }
            }
        });
    }

    /**
     * Two gates: the show_game_notice config flag, then the controller's per-day check.
     */
    public void showVFiveNoticeV2Imp(){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!JallaRenStatus.instance().isOpenNoticeV2){
                    return;
                }
                if(JallaRenVFiveNoticeV2Ctrl.instance().checkNeedShowToday(ac)){
                    Intent intent = new Intent(ac, JallaRenVFiveNoticeV2Activity.class);
                    ac.startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and uses the user id kept in shared status; with refunds off, cb
     * gets "0" at once, before this method returns.
     */
    public void checkRefundImp(String token, String orderstr, JallaRenCallBack cb){
        if(JallaRenStatus.instance().is_repayment){
            JallaRenPayManager.instance().checkRefundOrderList(JallaRenStatus.instance().mainActivity, JallaRenStatus.instance().userid, token, cb);
        }else{
            cb.finish("0");
        }
    }

    /**
     * Role fields go into shared status first, where openOfficialWebImp later reads serverId and
     * roleId.
     */
    public void uploadRoleCreateImp(String userid, String roleid, String rolename, String rolelevel,
                                    String serverid, String servername, String roleCreateTime, JSONObject roleInfo){
        JallaRenStatus.instance().roleId = roleid;
        JallaRenStatus.instance().roleName = rolename;
        JallaRenStatus.instance().roleLevel = rolelevel;
        JallaRenStatus.instance().serverId = serverid;
        JallaRenStatus.instance().serverName = servername;
        // The app secret comes first, then each key glued to its value with no separator, in
        // alphabetical key order; for instance role_id "r1" and role_level "5" add
        // "role_idr1role_level5".
        String digestInput = JallaRenAppInfo.getAppSecret(ac)+ "app_id" + JallaRenAppInfo.getAppId(ac) + "bundleId" + JallaRenAppInfo.getBundleId(ac) + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac) + "role_create_time" + roleCreateTime + "role_id" + roleid + "role_level" + rolelevel + "role_name" + rolename + "server_id" + serverid + "server_name" + servername + "user_id" + userid;
        // The upper-case MD5 of that string goes out as the access token, so reordering or
        // renaming any part changes the token.
        String accessToken = JallaRenMD5.upperCaseMd5(digestInput);
        JallaRenHttpsApi.getInstance().jallarenUploadRoleCreate(ac, userid, roleid, rolename, rolelevel, serverid, servername, roleCreateTime, accessToken);
        //扩展API
        JallaRenExtendsApi.instance().doExtendsUploadRoleInfo(0, userid, roleid, rolename, rolelevel, serverid, servername, roleCreateTime);
        //假客服更新角色信息
        JallaRenAiHelperCtrl.instance().updateUserInfo();
    }

    /**
     * Builds the same digest as role creation; roletime and npeids are sent with the upload but
     * are not part of the digest.
     */
    public void uploadRoleLoginImp(String userid, String roleid, String rolename, String rolelevel,
                                   String serverid, String servername, String roleCreateTime, String roletime, String npeids, JSONObject roleInfo){
        JallaRenStatus.instance().roleId = roleid;
        JallaRenStatus.instance().roleName = rolename;
        JallaRenStatus.instance().roleLevel = rolelevel;
        JallaRenStatus.instance().serverId = serverid;
        JallaRenStatus.instance().serverName = servername;
        String digestInput = JallaRenAppInfo.getAppSecret(ac)+ "app_id" + JallaRenAppInfo.getAppId(ac) + "bundleId" + JallaRenAppInfo.getBundleId(ac) + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac) + "role_create_time" + roleCreateTime + "role_id" + roleid + "role_level" + rolelevel + "role_name" + rolename + "server_id" + serverid + "server_name" + servername + "user_id" + userid;
        String accessToken = JallaRenMD5.upperCaseMd5(digestInput);
        JallaRenHttpsApi.getInstance().jallarenUploadRoleLogin(ac, userid, roleid, rolename, rolelevel, serverid, servername, roleCreateTime, accessToken, roletime, npeids);
        //扩展API
        JallaRenExtendsApi.instance().doExtendsUploadRoleInfo(1, userid, roleid, rolename, rolelevel, serverid, servername, roleCreateTime);
        //假客服更新角色信息
        JallaRenAiHelperCtrl.instance().updateUserInfo();

        // Face view type 2 follows every role login; its callback only logs.
        JallaRenFaceCtrl.instance().showFaceView(ac, 2, new JallaRenCallBack() {
            @Override
            public void finish(String data) {
                Log.d("kxd", "角色登录成功,拍脸图结束");
            }
        });
    }

    /**
     * Same steps as role creation, with type 2 for the extends API and the level-up upload.
     */
    public void uploadRoleLevelUpImp(String userid, String roleid, String rolename, String rolelevel,
                                     String serverid, String servername, String roleCreateTime, JSONObject roleInfo){
        JallaRenStatus.instance().roleId = roleid;
        JallaRenStatus.instance().roleName = rolename;
        JallaRenStatus.instance().roleLevel = rolelevel;
        JallaRenStatus.instance().serverId = serverid;
        JallaRenStatus.instance().serverName = servername;
        String digestInput = JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac) + "bundleId" + JallaRenAppInfo.getBundleId(ac) + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac) + "role_create_time" + roleCreateTime + "role_id" + roleid + "role_level" + rolelevel + "role_name" + rolename + "server_id" + serverid + "server_name" + servername + "user_id" + userid;
        String accessToken = JallaRenMD5.upperCaseMd5(digestInput);
        JallaRenHttpsApi.getInstance().jallarenUploadRoleLevelUp(ac, userid, roleid, rolename, rolelevel, serverid, servername, roleCreateTime, accessToken);
        //扩展API
        JallaRenExtendsApi.instance().doExtendsUploadRoleInfo(2, userid, roleid, rolename, rolelevel, serverid, servername, roleCreateTime);
        //假客服更新角色信息
        JallaRenAiHelperCtrl.instance().updateUserInfo();
    }

    /**
     * Sends the same JSON to AppsFlyer, Firebase and the Facebook event tracker, in that order.
     */
    public void customEvent(Activity activity, JSONObject jsonObject) {
        JallaRenAppsFlyerCtrl.instance().afZdyEvent(activity, jsonObject);
        JallaRenFirebaseCtrl.instance().firebaseZdyEvent(activity, jsonObject);
        JallaRenFbEventCtrl.instance().fbZdyEvent(activity, jsonObject);
    }

    /**
     * Forwards type and callback unchanged.
     */
    public void showFaceView(Activity activity, int type, JallaRenCallBack cb) {
        JallaRenFaceCtrl.instance().showFaceView(activity, type, cb);
    }

    public void showAIHelperViewImp() {
        JallaRenAiHelperCtrl.instance().showAiHelper();
    }

    /**
     * Forwards the product id list and callback unchanged to the Google Pay controller.
     */
    public void getGoogleIapInfoImp(Activity activity,List<String> goodsIdList,JallaRenCommonCallBack cb) {
        JallaRenGooglePayCtrl.instance().getGoogleIapInfo(activity,goodsIdList,cb);
    }

    /**
     * Query values come from shared status; serverId and roleId hold whatever the latest role
     * upload stored, and values are appended as they are.
     */
    public void openOfficialWebImp(Activity activity,String url) {
        String urlFinal = url + "?token=" + JallaRenStatus.instance().accessToken +
        "&appId=" + JallaRenAppInfo.getAppId(activity) + "&serverId=" + JallaRenStatus.instance().serverId +
        "&roleId=" + JallaRenStatus.instance().roleId;
        // Logs the URL without the added query.
        Log.d("kxd", "url = " + url);
        // ACTION_VIEW hands the built URL to whichever app handles it, usually a browser.
        Uri uri = Uri.parse(urlFinal);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(i);
    }


    public void onRequestPermissionsResultImp(int requestCode, String[] permissions, int[] grantResults) {
        // The permission controller gets the result first, then the extends API.
        JallaRenPermissionCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public PrideVelListener getPrideVelListener(){
        return listener;
    }

    /**
     * Read by code that needs to know whether a logout has happened since the last reset.
     */
    public boolean isSwitchUserClick(){
        return isSwitchUserClick;
    }

    public void setSwitchUserClick(boolean bSwitch){
        isSwitchUserClick = bSwitch;
    }

    /**
     * Null before a successful config response.
     */
    public String getLoginTypes() {
        return loginTypes;
    }

    /*********************** 下载游戏logo和两种浮标 *****************************************************************************************************************************/
    private void downLoadJallaRenLogo(String logoUrl){
        // An existing file ends the method, so once logo.png is saved a later config with a
        // different logo URL does not fetch it again.
        String fileNamePath =  ac.getFilesDir() + "/lulinimages/logo.png";
        File imageFile = new File(fileNamePath);
        if(imageFile.exists()){
            //本地游戏logo存在
            Log.d("kxd", "/lulinimages/logo.png exist");
            return;
        }else{
            Log.d("kxd", "/lulinimages/logo.png not exist");
        }

        // Download and retry run off the UI thread; each retry starts its own new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建URL对象
                    URL jallarenUrl = new URL(logoUrl);
                    HttpURLConnection jallarenConnection = (HttpURLConnection) jallarenUrl.openConnection();
                    jallarenConnection.setRequestMethod("GET");
                    // Only the connect timeout is set to 10 seconds; reads use the connection's
                    // default timeout.
                    jallarenConnection.setConnectTimeout(10000);
                    jallarenConnection.connect();
                    // 获取服务器返回的状态码
                    int responseCode = jallarenConnection.getResponseCode();
                    Log.d("kxd", "--------------- logo code = " + responseCode);
                    // Only a whole 200 response takes the final file name; other codes and IO
                    // errors leave no file, and the download is tried again until it is there.
                    if (responseCode == HttpURLConnection.HTTP_OK) { // 如果返回状态码为200，说明连接成功
                        // 通过输入流获取图片数据
                        InputStream jallarenInputStream = jallarenConnection.getInputStream();
                        // 创建目录来保存图片
                        File jallarenDirectory = new File(ac.getFilesDir() + "/lulinimages");
                        // mkdir makes one level, which is enough because getFilesDir already
                        // exists.
                        if (!jallarenDirectory.exists()) {
                            jallarenDirectory.mkdir();
                        }
                        // 创建文件来保存图片
                        File jallarenImageFile = new File(jallarenDirectory, "logo.png.tmp");
                        // Any tmp file left by an earlier attempt is overwritten here.
                        FileOutputStream jallarenFileOutputStream = new FileOutputStream(jallarenImageFile);
                        // 读取图片数据并保存到文件
                        byte[] jallarenBuffer = new byte[1024];
                        int jallarenLength;
                        while ((jallarenLength = jallarenInputStream.read(jallarenBuffer)) != -1) {
                            Log.d("kxd","logo len = " + jallarenLength);
                            jallarenFileOutputStream.write(jallarenBuffer, 0, jallarenLength);
                        }
                        // 关闭输入输出流
                        jallarenFileOutputStream.close();
                        jallarenInputStream.close();
                        // 下载完整后才改成正式文件名
                        jallarenImageFile.renameTo(imageFile);

                    }else {
                        // 处理服务器返回的错误状态码
                        Log.d("kxd","logo 服务启发生错误");
                    }
                } catch (IOException e) {
                    // 处理网络连接错误
                    e.printStackTrace();
                    Log.d("kxd","logo 网络连接错误");
                }
                // 图片没下载下来就过一会儿再下载，登录要等它
                if (!imageFile.exists()) {
                    // After a 2 second pause the method runs again and starts a new thread while
                    // this one ends; a missing config key gives an empty URL, which new URL
                    // rejects with MalformedURLException, an IOException, so that case retries
                    // every 2 seconds as well.
                    SystemClock.sleep(2000);
                    downLoadJallaRenLogo(logoUrl);
                }
            }
        }).start();
    }

    /**
     * Same steps as the logo download, for normal.png through normal.png.tmp.
     */
    private void downLoadJallaRenNormalFloat(String normalFloatUrl){
        String fileNamePath =  ac.getFilesDir() + "/lulinimages/normal.png";
        File imageFile = new File(fileNamePath);
        if(imageFile.exists()){
            //本地普通浮标图片存在
            Log.d("kxd", "/lulinimages/normal.png exist");
            return;
        }else{
            Log.d("kxd", "/lulinimages/normal.png not exist");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建URL对象
                    URL jallarenUrl = new URL(normalFloatUrl);
                    HttpURLConnection jallarenConnection = (HttpURLConnection) jallarenUrl.openConnection();
                    jallarenConnection.setRequestMethod("GET");
                    jallarenConnection.setConnectTimeout(10000);
                    jallarenConnection.connect();
                    // 获取服务器返回的状态码
                    int responseCode = jallarenConnection.getResponseCode();
                    Log.d("kxd", "--------------- normal code = " + responseCode);
                    // Only a 200 response writes the tmp file and renames it; other codes leave no
                    // file and fall through to the retry below.
                    if (responseCode == HttpURLConnection.HTTP_OK) { // 如果返回状态码为200，说明连接成功
                        // 通过输入流获取图片数据
                        InputStream jallarenInputStream = jallarenConnection.getInputStream();
                        // 创建目录来保存图片
                        File jallarenDirectory = new File(ac.getFilesDir() + "/lulinimages");
                        if (!jallarenDirectory.exists()) {
                            jallarenDirectory.mkdir();
                        }
                        // 创建文件来保存图片
                        File jallarenImageFile = new File(jallarenDirectory, "normal.png.tmp");
                        FileOutputStream jallarenFileOutputStream = new FileOutputStream(jallarenImageFile);
                        // 读取图片数据并保存到文件
                        byte[] jallarenBuffer = new byte[1024];
                        int jallarenLength;
                        while ((jallarenLength = jallarenInputStream.read(jallarenBuffer)) != -1) {
                            Log.d("kxd","normal len = " + jallarenLength);
                            jallarenFileOutputStream.write(jallarenBuffer, 0, jallarenLength);
                        }
                        // 关闭输入输出流
                        jallarenFileOutputStream.close();
                        jallarenInputStream.close();
                        // 下载完整后才改成正式文件名
                        jallarenImageFile.renameTo(imageFile);

                    }else {
                        // 处理服务器返回的错误状态码
                        Log.d("kxd","normal 服务启发生错误");
                    }
                } catch (IOException e) {
                    // 处理网络连接错误
                    e.printStackTrace();
                    Log.d("kxd","normal 网络连接错误");
                }
                // 图片没下载下来就过一会儿再下载，登录要等它
                if (!imageFile.exists()) {
                    // Retries every 2 seconds, each time on a new thread, until normal.png exists.
                    SystemClock.sleep(2000);
                    downLoadJallaRenNormalFloat(normalFloatUrl);
                }
            }
        }).start();
    }

    /**
     * Same steps as the logo download, for notbind.png through notbind.png.tmp.
     */
    private void downLoadJallaRenNotBindFloat(String notBindFloatUrl){
        String fileNamePath =  ac.getFilesDir() + "/lulinimages/notbind.png";
        File imageFile = new File(fileNamePath);
        if(imageFile.exists()){
            //本地未绑定浮标图片存在
            Log.d("kxd", "/lulinimages/notbind.png exist");
            return;
        }else{
            Log.d("kxd", "/lulinimages/notbind.png not exist");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建URL对象
                    URL jallarenUrl = new URL(notBindFloatUrl);
                    HttpURLConnection jallarenConnection = (HttpURLConnection) jallarenUrl.openConnection();
                    jallarenConnection.setRequestMethod("GET");
                    jallarenConnection.setConnectTimeout(10000);
                    jallarenConnection.connect();
                    // 获取服务器返回的状态码
                    int responseCode = jallarenConnection.getResponseCode();
                    Log.d("kxd", "--------------- notbind code = " + responseCode);
                    // Only a 200 response writes and renames the file; any other code ends in the
                    // retry.
                    if (responseCode == HttpURLConnection.HTTP_OK) { // 如果返回状态码为200，说明连接成功
                        // 通过输入流获取图片数据
                        InputStream jallarenInputStream = jallarenConnection.getInputStream();
                        // 创建目录来保存图片
                        File jallarenDirectory = new File(ac.getFilesDir() + "/lulinimages");
                        if (!jallarenDirectory.exists()) {
                            jallarenDirectory.mkdir();
                        }
                        // 创建文件来保存图片
                        File jallarenImageFile = new File(jallarenDirectory, "notbind.png.tmp");
                        FileOutputStream jallarenFileOutputStream = new FileOutputStream(jallarenImageFile);
                        // 读取图片数据并保存到文件
                        byte[] jallarenBuffer = new byte[1024];
                        int jallarenLength;
                        while ((jallarenLength = jallarenInputStream.read(jallarenBuffer)) != -1) {
                            Log.d("kxd","notbind len = " + jallarenLength);
                            jallarenFileOutputStream.write(jallarenBuffer, 0, jallarenLength);
                        }
                        // 关闭输入输出流
                        jallarenFileOutputStream.close();
                        jallarenInputStream.close();
                        // 下载完整后才改成正式文件名
                        jallarenImageFile.renameTo(imageFile);

                    }else {
                        // 处理服务器返回的错误状态码
                        Log.d("kxd","notbind 服务启发生错误");
                    }
                } catch (IOException e) {
                    // 处理网络连接错误
                    e.printStackTrace();
                    Log.d("kxd","notbind 网络连接错误");
                }
                // 图片没下载下来就过一会儿再下载，登录要等它
                if (!imageFile.exists()) {
                    // Retries every 2 seconds until notbind.png exists, which loginImp and
                    // geleiloginImp wait for.
                    SystemClock.sleep(2000);
                    downLoadJallaRenNotBindFloat(notBindFloatUrl);
                }
            }
        }).start();
    }

    /**
     * Reads the path from mainActivity, not ac, so it returns null before initImp; every call
     * decodes the file again, and decodeFile also gives null for a file it cannot decode.
     */
    public Bitmap getJallaRenLogoBitmap() {
        if(JallaRenStatus.instance().mainActivity == null){
            return null;
        }
        String pathName = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/logo.png";
        File imageFile = new File(pathName);
        if(imageFile.exists()){
            //本地游戏logo存在
            return BitmapFactory.decodeFile(pathName);
        }else{
            return null;
        }
    }
    /**
     * Same lookup as the logo getter for normal.png.
     */
    public Bitmap getJallaRenNormalFloat() {
        if(JallaRenStatus.instance().mainActivity == null){
            return null;
        }
        String pathName = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/normal.png";
        File imageFile = new File(pathName);
        if(imageFile.exists()){
            //本地普通浮标图片存在
            return BitmapFactory.decodeFile(pathName);
        }else{
            return null;
        }
    }
    /**
     * Same lookup as the logo getter for notbind.png.
     */
    public Bitmap getJallaRenNotBindFloat() {
        if(JallaRenStatus.instance().mainActivity == null){
            return null;
        }
        String pathName = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/notbind.png";
        File imageFile = new File(pathName);
        if(imageFile.exists()){
            //本地未绑定浮标图片存在
            return BitmapFactory.decodeFile(pathName);
        }else{
            return null;
        }
    }
}
