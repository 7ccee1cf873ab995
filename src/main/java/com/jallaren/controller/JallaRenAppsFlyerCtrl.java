/*
 * Lazily created singleton for AppsFlyer. initAf reads the dev key from juhe_config.xml and starts
 * AppsFlyer only when the key is present. Every event method builds a name and a value map and
 * goes through log. log checks the same key, so the key read in initAf controls both the SDK start
 * and every event that follows.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.tools.JallaRenXmlTools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** AppsFlyer events; all are skipped when juhe_config.xml has no AppsFlyer_DEV_KEY. */
public class JallaRenAppsFlyerCtrl {
    public static JallaRenAppsFlyerCtrl afCtrl;
    /**
     * The application context set in initAf; afActive uses it for its event, while the other event
     * methods use the activity they are given.
     */
    private Context context;
    private String devKey;

    public static JallaRenAppsFlyerCtrl instance() {
        if (afCtrl == null) {
            afCtrl = new JallaRenAppsFlyerCtrl();
        }
        return afCtrl;
    }

    public void initAf(Activity activity) {
        context = activity.getApplicationContext();
        devKey = JallaRenXmlTools.readXmlMsg(activity, "juhe_config.xml", "AppsFlyer_DEV_KEY");
        Log.d("kxd", "initAf, dev key set = " + !JallaRenUtils.checkEmpty(devKey));
        // Returns before AppsFlyer's init and start, and log repeats the same check, so no event
        // is sent either.
        if (JallaRenUtils.checkEmpty(devKey)) {
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, null, context);
        AppsFlyerLib.getInstance().start(context);
    }

    public void afActive() {
        log(context, "af_active", new HashMap<String, Object>());
    }

    public void afEventLogin(Activity activity, String username) {
        log(activity, "af_login", one("username", username));
    }

    public void afEventRegister(Activity activity, String username) {
        log(activity, "af_complete_registration", one("username", username));
    }

    public void afEventPay(Activity activity, String price) {
        // The price goes in as the caller's string under af_revenue, without being converted to a
        // number.
        log(activity, "af_purchase", one("af_revenue", price));
    }

    /**
     * Every key except event_name becomes a value; for example {"event_name":"lv_up","level":5}
     * logs "lv_up" with {level=5}. A missing event_name gives the empty string as the name.
     */
    public void afZdyEvent(Activity activity, JSONObject event) {
        Map<String, Object> values = new HashMap<>();
        Iterator<String> keys = event.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("event_name")) {
                values.put(key, event.opt(key));
            }
        }
        log(activity, event.optString("event_name"), values);
    }

    /**
     * Builds a new mutable map with a single entry for the fixed-name events.
     */
    private Map<String, Object> one(String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        return values;
    }

    private void log(Context ctx, String name, Map<String, Object> values) {
        if (JallaRenUtils.checkEmpty(devKey)) {
            return;
        }
        AppsFlyerLib.getInstance().logEvent(ctx, name, values);
    }
}
