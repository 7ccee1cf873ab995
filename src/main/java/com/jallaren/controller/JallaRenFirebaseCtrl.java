/*
 * Lazily created singleton for Firebase. initFirebase creates the Analytics instance and asks
 * FirebaseMessaging for the push token. The event methods map SDK events to Firebase's login,
 * sign_up and purchase names or to a custom name, and all of them go through log.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jallaren.model.JallaRenStatus;

import com.jallaren.tools.JallaRenUtils;

import org.json.JSONObject;


public class JallaRenFirebaseCtrl {
    public static JallaRenFirebaseCtrl firebaseCtrl;
    /**
     * Null until initFirebase runs.
     */
    private FirebaseAnalytics analytics;

    public static JallaRenFirebaseCtrl instance() {
        if (firebaseCtrl == null) {
            firebaseCtrl = new JallaRenFirebaseCtrl();
        }
        return firebaseCtrl;
    }

    public void initFirebase(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        // The push token is uploaded with the push settings (JallaRenInitController).
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed task leaves pushToken unchanged and records no error.
                if (task.isSuccessful()) {
                    // Task listeners added without an executor run on the main thread, so the
                    // write to JallaRenStatus happens there.
                    JallaRenStatus.instance().pushToken = task.getResult();
                }
            }
        });
    }

    public void firebaseEventLogin(Activity activity, String username) {
        log("login", JallaRenUtils.oneParam("username", username));
    }

    public void firebaseEventRegister(Activity activity, String username) {
        log("sign_up", JallaRenUtils.oneParam("username", username));
    }

    public void firebaseEventPay(Activity activity, String price) {
        // The price goes in as a string under "value", the same way AppsFlyer gets it under
        // af_revenue.
        log("purchase", JallaRenUtils.oneParam("value", price));
    }

    public void firebaseZdyEvent(Activity activity, JSONObject event) {
        // A custom event without event_name is logged under the empty string.
        log(event.optString("event_name"), JallaRenUtils.eventParams(event));
    }

    /** Events before initFirebase are dropped. */
    private void log(String name, Bundle params) {
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }
}
