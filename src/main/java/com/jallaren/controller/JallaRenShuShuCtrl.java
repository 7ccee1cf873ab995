/*
 * Wraps the ThinkingData TDAnalytics SDK. initShuShuSDK reads the app id and server URL from
 * juhe_config.xml, starts analytics and sets the AppsFlyer customer user id to the ThinkingData
 * distinct id. The other methods check the app id stored during initialization and return early
 * when it is empty. So initShuShuSDK must run first, and analytics stay off when the config has no
 * id.
 */
package com.jallaren.controller;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;

import com.appsflyer.AppsFlyerLib;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.tools.JallaRenXmlTools;

import org.json.JSONObject;

public class JallaRenShuShuCtrl {
    public static JallaRenShuShuCtrl shuShuCtrl;
    private Context context;
    private String shushu_appid;

    public static JallaRenShuShuCtrl instance() {
        if (shuShuCtrl == null) {
            shuShuCtrl = new JallaRenShuShuCtrl();
        }
        return shuShuCtrl;
    }

    public void initShuShuSDK(Context context) {
        this.context = context;

        // Reads the id into the field that every other method checks.
        shushu_appid = JallaRenXmlTools.readXmlMsg(context, "juhe_config.xml", "ShuShu_APPID");
        Log.w("Thinking_kxd", "initShuShuSDK : shushu_appid = " + shushu_appid);
        String shushu_server = JallaRenXmlTools.readXmlMsg(context, "juhe_config.xml", "ShuShu_SERVER_URL");
        // The empty check comes after both reads; with no id, neither SDK is touched.
        if (JallaRenUtils.checkEmpty(shushu_appid)) {
            return;
        }
        TDAnalytics.enableLog(true);
        TDAnalytics.init(context, shushu_appid, shushu_server);
        TDAnalytics.enableThirdPartySharing(1);//多方联通
        // Must come after init, because the distinct id is read from the initialized TDAnalytics
        // instance.
        AppsFlyerLib.getInstance().setCustomerUserId(TDAnalytics.getDistinctId());
        // auto-track event type flags
        TDAnalytics.enableAutoTrack(51);
    }

    public void login(String userid) {
        if (JallaRenUtils.checkEmpty(shushu_appid)) {
            return;
        }
        TDAnalytics.login(userid);
    }

    /**
     * With an id present it does nothing further.
     */
    public void setSuperProperties() {
        if (JallaRenUtils.checkEmpty(shushu_appid)) {
            return;
        }
    }

    /**
     * With an id present it does nothing further; isLimits is not read.
     */
    public void userSetOnce(boolean isLimits){
        if (JallaRenUtils.checkEmpty(shushu_appid)) {
            return;
        }
    }

    /**
     * Logs the event, then passes the name and JSON to TDAnalytics unchanged.
     */
    public void track(String event_name, JSONObject event_json){
        if (JallaRenUtils.checkEmpty(shushu_appid)) {
            return;
        }
        Log.w("Thinking_kxd", "track : event_name = " + event_name + ", event_json = " + event_json);
        TDAnalytics.track(event_name, event_json);
    }

}
