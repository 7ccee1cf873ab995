/*
 * Lazily created singleton for Facebook App Events. initFbEventSDK activates the app and creates
 * the logger. The login and register methods log fixed event names with one username parameter.
 * fbZdyEvent takes its name and parameters from the event JSON.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.jallaren.tools.JallaRenUtils;

import org.json.JSONObject;


public class JallaRenFbEventCtrl {
    public static JallaRenFbEventCtrl fbEventCtrl;
    /**
     * Null until initFbEventSDK runs, which is why log checks it.
     */
    private AppEventsLogger logger;

    public static JallaRenFbEventCtrl instance() {
        if (fbEventCtrl == null) {
            fbEventCtrl = new JallaRenFbEventCtrl();
        }
        return fbEventCtrl;
    }

    public void initFbEventSDK(Activity activity) {
        AppEventsLogger.activateApp(activity.getApplication());
        logger = AppEventsLogger.newLogger(activity.getApplicationContext());
    }

    public void fbEventLogin(Activity activity, String username) {
        log("fb_login", JallaRenUtils.oneParam("username", username));
    }

    public void fbEventRegister(Activity activity, String username) {
        log("fb_mobile_complete_registration", JallaRenUtils.oneParam("username", username));
    }

    public void fbZdyEvent(Activity activity, JSONObject event) {
        // A JSON object without event_name is logged under the empty string.
        log(event.optString("event_name"), JallaRenUtils.eventParams(event));
    }

    /** Events before initFbEventSDK are dropped. */
    private void log(String name, Bundle params) {
        if (logger != null) {
            logger.logEvent(name, params);
        }
    }
}
