// Stand-in for the AppsFlyer SDK's AppsFlyerLib (not the real SDK): records what it is given and logs it.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static final AppsFlyerLib lib = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return lib;
    }

    /** The real listener type is AppsFlyerConversionListener; the SDK is given null. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        record("init " + devKey);
        return this;
    }

    public void start(Context context) {
        record("start");
    }

    public void setCustomerUserId(String id) {
        record("setCustomerUserId " + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        record(eventName + " " + values);
    }

    private static void record(String s) {
        events.add(s);
        Log.d("AppsFlyer", s);
    }
}
