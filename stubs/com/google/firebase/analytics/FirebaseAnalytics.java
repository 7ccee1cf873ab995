// Stand-in for Firebase Analytics' FirebaseAnalytics (not the real SDK): records each event and logs it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static final FirebaseAnalytics analytics = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return analytics;
    }

    /**
     * The SDK drops events whose names are reserved or too long, but this stub records every name
     * it is given.
     */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (params != null) {
            for (String k : params.keySet()) {
                map.put(k, params.get(k));
            }
        }
        events.add(name + " " + map);
        Log.d("FirebaseAnalytics", name + " " + map);
    }
}
