/*
 * Lazily created singleton that wraps AIHelpSupport. initAiHelperSDK must run first; it starts
 * AIHelp with the app id and hooks the unread-count listener. Login, logout and show pass straight
 * through. updateUserInfo takes the account and role fields from JallaRenStatus.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.util.Log;

import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

/** Customer service (AIHelp); its unread counts feed JallaRenStatus.hasUnreadMsg / hasUnreadTask. */
public class JallaRenAiHelperCtrl {
    public static JallaRenAiHelperCtrl aiHelperCtrl;

    public static JallaRenAiHelperCtrl instance() {
        if (aiHelperCtrl == null) {
            aiHelperCtrl = new JallaRenAiHelperCtrl();
        }
        return aiHelperCtrl;
    }

    public void initAiHelperSDK(Activity activity) {
        // Uses the application context, so AIHelp does not keep a reference to the activity.
        AIHelpSupport.init(activity.getApplicationContext(), JallaRenAppInfo.getAppId(activity));
        AIHelpSupport.setOnUnreadCountListener(new AIHelpSupport.OnUnreadCountListener() {
            @Override
            public void onUnreadCount(int messages, int tasks) {
                Log.d("kxd", "aihelp unread messages = " + messages + ", tasks = " + tasks);
                // Each report overwrites both flags: a count of 0 sets its flag back to false, and
                // any positive count sets it to true.
                JallaRenStatus.instance().hasUnreadMsg = messages > 0;
                JallaRenStatus.instance().hasUnreadTask = tasks > 0;
            }
        });
    }

    public void loginAiHelper(String userId) {
        AIHelpSupport.login(userId);
    }

    public void logoutAiHelper() {
        AIHelpSupport.logout();
    }

    public void showAiHelper() {
        AIHelpSupport.show();
    }

    /** Sends the current account and the role of the last role upload. */
    public void updateUserInfo() {
        JallaRenStatus status = JallaRenStatus.instance();
        JSONObject role = new JSONObject();
        // If a put throws, the stack trace is printed and the partly filled role object is still
        // sent below.
        try {
            role.put("roleId", status.roleId);
            role.put("roleName", status.roleName);
            role.put("roleLevel", status.roleLevel);
            role.put("serverName", status.serverName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AIHelpSupport.updateUserInfo(status.userid, status.username, status.serverId, role);
    }
}
