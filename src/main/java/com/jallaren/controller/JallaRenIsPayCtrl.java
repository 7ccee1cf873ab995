/*
 * Lazily created singleton whose two methods build and show one of the two payment-choice dialogs
 * on the activity's UI thread. Each hands cb straight to the dialog, which reports the player's
 * choice.
 */
package com.jallaren.controller;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.views.JallaRenIsPayDialog;
import com.jallaren.views.JallaRenIsPayGoogleDialog;

/** Shows the payment-choice dialogs; callers may be on a network thread. */
public class JallaRenIsPayCtrl {
    public static JallaRenIsPayCtrl isPayCtrl;

    public static JallaRenIsPayCtrl instance() {
        if (isPayCtrl == null) {
            isPayCtrl = new JallaRenIsPayCtrl();
        }
        return isPayCtrl;
    }

    public void JallaRenIsPayDialog(final Activity activity, final JallaRenIsPayCallBack cb) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
        // dialog is never built on a network thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new JallaRenIsPayDialog(activity, cb).show();
            }
        });
    }

    public void JallaRenIsPayGoogleDialog(final Activity activity, final JallaRenIsPayCallBack cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new JallaRenIsPayGoogleDialog(activity, cb).show();
            }
        });
    }
}
