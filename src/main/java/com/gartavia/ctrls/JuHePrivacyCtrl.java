/*
 * Drives the privacy step of startup: from a server reply it decides whether to open the
 * privacy-consent screen, then reports to the caller's callback. checkJuHePrivacy reads the stored
 * "privacy_ok" flag, builds the callback the privacy screen obtains through getJuHePrivacyCb, and
 * hands the reply to one of two parsers. Both parsers copy the reply's text and URL fields into
 * this instance and, unless the screen is opened, call checkJuHePermission, which logs and reports
 * "no permission". The permission and activity-result handlers react to request codes 39, 322 and
 * 323 and end in a log line or a cb call. All state lives in the shared instance, so
 * checkJuHePrivacy must run before any other method that reads activity or cb.
 */
package com.gartavia.ctrls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.view.JuHePrivacyView;

import org.json.JSONObject;

public class JuHePrivacyCtrl {
    public static JuHePrivacyCtrl privacyJuHeModel;
    private SharedPreferences sp_privacyJuHe;
    private String sp_file_nameJuHe = "jh_privacy";
    private Activity activity;
    /**
     * Rebuilt on every checkJuHePrivacy call; null before the first call.
     */
    private JuHeCommonCb privacy_view_cbJuHe;
    private JuHeCommonCb cb;
    /**
     * Both flags start false here and are overwritten from preferences in checkJuHePrivacy.
     */
    private Boolean privacy_okJuHe = false;
    private Boolean need_request_permissionJuHe = privacy_okJuHe;

    public static JuHePrivacyCtrl getInstance(){
        if(privacyJuHeModel == null){
            privacyJuHeModel = new JuHePrivacyCtrl();
        }
        return privacyJuHeModel;
    }

    public JuHeCommonCb getJuHePrivacyCb(){
        return privacy_view_cbJuHe;
    }

    /**
     * 检查隐私
     * @param activity
     */
    public void checkJuHePrivacy(final Activity activity, JSONObject jsonObject, JuHeCommonCb cb){
        // activity and cb must be set first, because checkJuHePermission and openJuHePrivacyView
        // read these fields rather than parameters.
        this.activity = activity;
        this.cb = cb;
        if(sp_privacyJuHe == null){
            sp_privacyJuHe = this.activity.getSharedPreferences(sp_file_nameJuHe, Activity.MODE_PRIVATE);
        }
        privacy_okJuHe = sp_privacyJuHe.getBoolean("privacy_ok", false);
        need_request_permissionJuHe = sp_privacyJuHe.getBoolean("need_request_permission", true);
        // On success it tracks the agreement and then calls checkJuHePermission, which reports to
        // cb; onJuHeFail does nothing, so in that case cb is never called.
        privacy_view_cbJuHe = new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(String data) {
                JuHeShuShuCtrl.instance().track("Terms_init_agree_success", null);
                // 检查默认权限
                checkJuHePermission();
            }

            @Override
            public void onJuHeFail(String reason) {

            }
        };
        // The stored agreement decides the parser, and only the not-agreed parser can open the
        // privacy screen.
        if(privacy_okJuHe){
            // 已经显示过隐私
            requestJuHePrivacyStatus(jsonObject, cb);
        }else{
            // 没有显示过隐私
            requestJuHePrivacyStatusWhenNotAgree(jsonObject, cb);
        }
    }

    private String enable_statusJuHe;
    private String privacy_contentJuHe;
    private String agreement_urlJuHe;
    private String policy_urlJuHe;
    private String disable_save_messageJuHe;
    private String disable_save_hide_messageJuHe;
    private String disable_callphone_messageJuHe;
    private String disable_callphone_hide_messageJuHe;
    /**
     *  获取用户隐私状态
     */
    private void requestJuHePrivacyStatus(JSONObject jsonObject, JuHeCommonCb cb) {
        // A null reply skips parsing and reports to cb at once.
        if(jsonObject == null){
            checkJuHePermission();
            return;
        }
        // Both branches end in checkJuHePermission, so cb gets the same result either way; only a
        // success reply updates the text fields.
        if(jsonObject.optBoolean("success")){
            JSONObject jsonData = jsonObject.optJSONObject("data");
            enable_statusJuHe = jsonData.optString("enable_status");
            privacy_contentJuHe = jsonData.optString("privacy_content");
            agreement_urlJuHe = jsonData.optString("agreement_url");
            policy_urlJuHe = jsonData.optString("policy_url");
            disable_save_messageJuHe = jsonData.optString("disable_save_message");
            disable_save_hide_messageJuHe = jsonData.optString("disable_save_hide_message");
            disable_callphone_messageJuHe = jsonData.optString("disable_callphone_message");
            disable_callphone_hide_messageJuHe = jsonData.optString("disable_callphone_hide_message");

            checkJuHePermission();
        }else{
            checkJuHePermission();
        }

    }

    /**
     *  获取用户隐私状态,获取成功，根据enable没有同意隐私的情况
     */
    private void requestJuHePrivacyStatusWhenNotAgree(JSONObject jsonObject, JuHeCommonCb cb) {
        if(jsonObject == null){
            checkJuHePermission();
            return;
        }
        if(jsonObject.optBoolean("success")){
            JSONObject jsonData = jsonObject.optJSONObject("data");
            enable_statusJuHe = jsonData.optString("enable_status");
            privacy_contentJuHe = jsonData.optString("privacy_content");
            agreement_urlJuHe = jsonData.optString("agreement_url");
            policy_urlJuHe = jsonData.optString("policy_url");
            disable_save_messageJuHe = jsonData.optString("disable_save_message");
            disable_save_hide_messageJuHe = jsonData.optString("disable_save_hide_message");
            disable_callphone_messageJuHe = jsonData.optString("disable_callphone_message");
            disable_callphone_hide_messageJuHe = jsonData.optString("disable_callphone_hide_message");
            // Only the exact string "1" opens the screen; any other value goes straight to the
            // report.
            if(enable_statusJuHe.equals("1")){
                // The whole data object travels to the screen as a JSON string; cb is reached
                // later through the privacy callback, not here.
                openJuHePrivacyView(jsonData.toString());
            }else{
                checkJuHePermission();
            }
        }else{
            checkJuHePermission();
        }
    }

    /**
     * Needs activity and cb from checkJuHePrivacy; every path through this method gives cb the
     * same string.
     */
    private void checkJuHePermission(){
        Log.d("kxd", "targetSdkVersion = " + activity.getApplicationInfo().targetSdkVersion);

        cb.onJuHeSuccess("no permission");
    }


    private void checkJuHeSavePermission(){
        Log.d("kxd", "checkJuHeSavePermission");
    }

    private String[] imei_permissionsJuHe = {
            Manifest.permission.READ_PHONE_STATE
    };
    private void checkJuHeImeiPermission(){
        Log.d("kxd", "checkJuHeImeiPermission");
    }

    private String[] save_permissionsJuHe = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 请求权限结果，对应于 onRequestPermissionsResult
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("kxd", "JuHePrivacy requestCode = " + requestCode + ", permissions.num = " + permissions.length + ", grantResults.num = " + grantResults.length);
        // Request codes other than 39 are only logged.
        if(requestCode == 39){
            // An empty grantResults counts as denied, and only the first permission in the result
            // is examined.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // A storage result, granted or denied, moves on to the phone-state step; a
                // phone-state result ends the flow with "all permission granted" or "permission
                // not granted".
                if(permissions[0].equals(save_permissionsJuHe[0])){
                    Log.i("kxd", "获取到存储权限");
                    checkJuHeImeiPermission();
                }
                if(permissions[0].equals(imei_permissionsJuHe[0])){
                    Log.i("kxd", "获取到imei权限");
                    cb.onJuHeSuccess("all permission granted");
                }
            }else{
                if(permissions[0].equals(save_permissionsJuHe[0])){
                    checkJuHeImeiPermission();
                }
                if(permissions[0].equals(imei_permissionsJuHe[0])){
                    cb.onJuHeSuccess("permission not granted");
                }
            }
        }
    }

    /**
     * 用户权限页活动返回结果，对应于 startActivityForResult（）
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        Log.d("kxd", "JuHePrivacy requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Codes 322 and 323 route to the storage and phone-state checks, which only log, so cb is
        // not called from here.
        if (requestCode == 322) {
            // 返回检查存储权限
            checkJuHeSavePermission();
        } else if (requestCode == 323) {
            checkJuHeImeiPermission();
        }

    }


    /**
     * 打开隐私view
     */
    private void openJuHePrivacyView(final String res) {
        // Runs on the UI thread; the Terms_init event is recorded just before the screen starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeShuShuCtrl.instance().track("Terms_init", null);
                Intent intent = new Intent(activity, JuHePrivacyView.class);
                // The screen receives the reply's data object under the "JuHe_Privacy" extra.
                intent.putExtra("JuHe_Privacy", res);
                activity.startActivity(intent);
            }
        });
    }
}
