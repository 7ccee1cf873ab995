/*
 * Holds one process-wide object of public fields that other code reads and writes directly: the
 * activities in use, switches from the init config, login and pay flags, the current user's token
 * and ids, and the last reported role. Nothing here loads, checks or resets values, so each field
 * keeps its Java default (false or null) until some other code assigns it.
 */
package com.jallaren.model;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenCallBack;

import org.json.JSONArray;

// Shared run-time state of the SDK: the activities, the init-config switches and the logged-in user/role.
public class JallaRenStatus {
    public static JallaRenStatus status;

    /**
     * Creates the object on the first call and returns that same one afterwards, unless status is
     * reassigned from outside.
     */
    public static JallaRenStatus instance() {
        if (status == null) {
            status = new JallaRenStatus();
        }
        return status;
    }

    public Activity mainActivity;
    public Activity currentActivity;

    // Switches from the init config.
    public boolean is_register;
    public boolean is_ball;
    public boolean isOpenEmailCodeAuth;
    public boolean isOpenNotice;
    public boolean isOpenNoticeV2;
    public boolean is_exit;
    public boolean is_repayment;
    public boolean isOpenPicCodeAuth;
    public boolean bShowLoginSuccessToast;
    public boolean bSaveAccountPic;
    public boolean is_identity;
    public String is_web_pay;
    public String ratio;
    public String user_agreement;
    public String privacy_policy;
    public JSONArray slappingFaceArray;

    // Login and pay state.
    public boolean isRegister;
    public boolean isBindTiktok;
    public boolean isBindThirdPlatformAccount;
    public boolean isRefund;
    public boolean hasUnreadMsg;
    public boolean hasUnreadTask;
    public String accessToken;
    public String userid;
    public String username;
    public String sdkUserLoginType;
    public String sdkUserRegType;
    public String pushToken;
    public JallaRenCallBack checkRefundFinish;

    // Last reported role.
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
}
