/*
 * Lazily created singleton whose only work is to log an Adjust event token and pass it to
 * Adjust.trackEvent, wrapped in a new AdjustEvent.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class JallaRenAdjustCtrl {
    public static JallaRenAdjustCtrl adjustCtrl;

    public static JallaRenAdjustCtrl instance() {
        if (adjustCtrl == null) {
            adjustCtrl = new JallaRenAdjustCtrl();
        }
        return adjustCtrl;
    }

    public void pushAdjustEvent(Activity activity, String eventToken) {
        Log.d("kxd", "adjust event " + eventToken);
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }
}
