// Stand-in for the Adjust SDK's Adjust (not the real SDK): records each tracked event token and logs it.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void trackEvent(AdjustEvent event) {
        events.add(event.eventToken);
        Log.d("Adjust", "trackEvent " + event.eventToken);
    }
}
