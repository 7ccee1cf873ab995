/*
 * Exposed to the notice page's JavaScript. closeNotice logs the data and finishes the hosting
 * activity. Bridge methods run on a WebView background thread, so the finish is posted to the UI
 * thread.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

/** JS bridge "android" of the notice page (JallaRenNoticeLandscape / JallaRenNoticePortrait). */
public class JallaRenNoticeJs {

    private Activity activity;

    public JallaRenNoticeJs(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void closeNotice(String data) {
        Log.d("kxd", "js---closeNotice = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
