// Stand-in for the Facebook SDK's AppEventsLogger (not the real SDK): records each event and logs it.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void activateApp(Application application) {
        events.add("activateApp");
        Log.d("FacebookEvents", "activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (parameters != null) {
            for (String k : parameters.keySet()) {
                map.put(k, parameters.get(k));
            }
        }
        events.add(eventName + " " + map);
        Log.d("FacebookEvents", eventName + " " + map);
    }
}
