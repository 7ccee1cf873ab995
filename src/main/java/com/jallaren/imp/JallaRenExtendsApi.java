package com.jallaren.imp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jallaren.controller.JallaRenShuShuCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;

import org.json.JSONObject;

/**
 * Hooks for a platform extension (huawei, bluestack...). No extension ships in this build: the hooks
 * start the SDK's own third-party part (ThinkingData), pass TikTok's redirect on, and answer every
 * extension request with "not supported".
 */
public class JallaRenExtendsApi {
    public static JallaRenExtendsApi extendsApi;

    public static JallaRenExtendsApi instance() {
        if (extendsApi == null) {
            extendsApi = new JallaRenExtendsApi();
        }
        return extendsApi;
    }

    public void onCreate(Activity activity) {
        Log.d("kxd", "extends onCreate");
    }

    public void onDestroy(Activity activity) {
        Log.d("kxd", "extends onDestroy");
    }

    public void onPause(Activity activity) {
        Log.d("kxd", "extends onPause");
    }

    public void onRestart(Activity activity) {
        Log.d("kxd", "extends onRestart");
    }

    public void onResume(Activity activity) {
        Log.d("kxd", "extends onResume");
    }

    public void onStart(Activity activity) {
        Log.d("kxd", "extends onStart");
    }

    public void onStop(Activity activity) {
        Log.d("kxd", "extends onStop");
    }

    /** The host's new intents reach TikTok only through here (its redirect back to the game). */
    public void onNewIntent(Intent intent) {
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }

    /** Google (51/52) and Facebook login results are routed by the screens that start them; the
     *  Facebook share (42) and the notification permission (40) by PrideVelImp. Nothing is left for an absent extension. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("kxd", "extends onActivityResult, requestCode = " + requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("kxd", "extends onRequestPermissionsResult, requestCode = " + requestCode);
    }

    public void doExtendsInit(Activity activity, JallaRenStrCallBack cb) {
        JallaRenShuShuCtrl.instance().initShuShuSDK(activity);
        cb.onSuccess("");
    }

    public void doExtendsLogin(JallaRenCommonCallBack cb) {
        cb.onFailed("-1", notSupport(), "-1");
    }

    public void doExtendsAction(String action, JSONObject params, JallaRenCommonCallBack cb) {
        Log.d("kxd", "extends action " + action);
        cb.onFailed("-1", notSupport(), "-1");
    }

    public void doExtendsPay(String userid, String token, String orderId, String productName, String productId,
                             String price, String extendInfo, String serverId, String serverName, String roleId,
                             String roleName, String roleLevel) {
        PrideVelImp.instance().getPrideVelListener().onPayFailed("-1", notSupport(), "-1");
    }

    public void doExtendsLoginSuccess(String userId, String userName) {
        JallaRenShuShuCtrl.instance().login(userId);
    }

    public void doExtendsUploadRoleInfo(int type, String userid, String roleid, String rolename, String rolelevel,
                                        String serverid, String servername, String roleCreateTime) {
        Log.d("kxd", "extends role info " + type + ": role " + roleid + " on server " + serverid);
    }

    private String notSupport() {
        return JallaRenRes.getString(JallaRenStatus.instance().mainActivity, "jallaren_not_support");
    }
}
