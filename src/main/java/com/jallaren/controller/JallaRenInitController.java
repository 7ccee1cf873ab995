/*
 * Stores a privacy-consent flag and push settings in the "jallaren_privacy_1" SharedPreferences
 * file, and uses that consent to decide when a signed push-token upload can run. koreaPrivacyCheck
 * reads need_show through checkNeedShow. On the first run it shows JallaRenKoreaPrivacyDialog, and
 * once the dialog finishes it clears the flag with setNeedShow, so later calls skip the dialog.
 * Both paths then notify the caller and upload the token, sending the stored push status as its
 * type.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.views.JallaRenKoreaPrivacyDialog;

public class JallaRenInitController {
    public static JallaRenInitController initController = null;


    /**
     * Creates one shared controller on the first call, and every later call returns that same
     * object.
     */
    public static JallaRenInitController instance() {
        if (initController == null) {
            initController = new JallaRenInitController();
        }
        return initController;
    }


    public void koreaPrivacyCheck(final Activity activity, final JallaRenCallBack callBack){
        // Once consent has been recorded, this branch releases the caller at once and runs only
        // the upload, and it does so again on every call.
        if(!checkNeedShow(activity)){
            // The caller is notified before the upload starts and the upload's reply is ignored,
            // so the callback says nothing about upload success.
            callBack.finish(null);
            // The app secret comes first, then key/value pairs in alphabetical key order. With
            // token T and push status 0 the string ends "...tokenTtype0". A null pushToken is
            // concatenated as the text "null".
            String input = JallaRenAppInfo.getAppSecret(activity)+"app_id"+JallaRenAppInfo.getAppId(activity)+
                    "device_id"+JallaRenDeviceInfo.getDeviceID(activity)+
                    "platform"+"android"+"token"+ JallaRenStatus.instance().pushToken+"type"+
                    JallaRenInitController.instance().getPushStatus(activity);
            String sign = JallaRenMD5.upperCaseMd5(input);
            JallaRenHttpsApi.getInstance().uploadFirebasePushToken(activity,
                    JallaRenInitController.instance().getPushStatus(activity)+"",
                    JallaRenStatus.instance().pushToken,
                    JallaRenAppInfo.getAppId(activity),
                    JallaRenDeviceInfo.getDeviceID(activity),
                    sign, new JallaRenHttpsResult() {
                        @Override
                        public void result(String result) {
                        }
                    });
            return;
        }
        new JallaRenKoreaPrivacyDialog(activity, new JallaRenCallBack() {
            @Override
            public void finish(String info) {
                // The flag is committed before the caller is told, so a koreaPrivacyCheck issued
                // from the callback will not show the dialog again.
                setNeedShow(activity, false);
                callBack.finish(null);
                String input = JallaRenAppInfo.getAppSecret(activity)+"app_id"+JallaRenAppInfo.getAppId(activity)+
                        "device_id"+JallaRenDeviceInfo.getDeviceID(activity)+
                        "platform"+"android"+"token"+JallaRenStatus.instance().pushToken+"type"+
                        JallaRenInitController.instance().getPushStatus(activity);
                String sign = JallaRenMD5.upperCaseMd5(input);
                JallaRenHttpsApi.getInstance().uploadFirebasePushToken(activity,
                        JallaRenInitController.instance().getPushStatus(activity)+"",
                        JallaRenStatus.instance().pushToken,
                        JallaRenAppInfo.getAppId(activity),
                        JallaRenDeviceInfo.getDeviceID(activity),
                        sign, new JallaRenHttpsResult() {
                            @Override
                            public void result(String result) {
                            }
                        });
            }
        }).show();
    }

    /**
     * Clears every key in the file, not only need_show. The dialog shows on the next check,
     * push_status falls back to 0 and all push flags read false. apply writes to disk
     * asynchronously.
     */
    public void clearPrivacySp(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("jallaren_privacy_1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    public boolean checkNeedShow(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("jallaren_privacy_1", Context.MODE_PRIVATE);
        Log.e("kxd", "jallaren_privacy, need_show : " + sp.getBoolean("need_show", true));
        // A missing key defaults to true, so a fresh install or a cleared file shows the dialog.
        if (sp.getBoolean("need_show", true)) {
            return true;
        }
        return false;
    }

    public void setNeedShow(Activity activity, boolean show) {
        // commit writes synchronously, so a read right after this call sees the new value.
        activity.getSharedPreferences("jallaren_privacy_1", Context.MODE_PRIVATE).edit()
                .putBoolean("need_show", show).commit();
    }

    public int getPushStatus(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("jallaren_privacy_1", Context.MODE_PRIVATE);
        Log.e("kxd", "jallaren_privacy, push_status : " + sp.getInt("push_status", 0));
        return sp.getInt("push_status", 0);
    }

    public void setPushStatus(Activity activity, int status) {
        Log.e("kxd", "setPushStatus, push_status : " + status);
        activity.getSharedPreferences("jallaren_privacy_1", Context.MODE_PRIVATE).edit()
                .putInt("push_status", status).commit();
    }

    public void setPushFlag(Activity activity, String flag, boolean open) {
        // flag is used directly as the preference key in the same file. It must differ from
        // need_show and push_status, or it would overwrite them. An unset flag reads as false.
        activity.getSharedPreferences("jallaren_privacy_1", Context.MODE_PRIVATE).edit()
                .putBoolean(flag, open).commit();
    }


    public boolean getPushFlag(Activity activity, String flag) {
        SharedPreferences sp = activity.getSharedPreferences("jallaren_privacy_1", Context.MODE_PRIVATE);
        Log.e("kxd", "jallaren_privacy, " + flag + " : " + sp.getBoolean(flag, false));
        return sp.getBoolean(flag, false);
    }
}
