/*
 * Lets JavaScript in a WebView page act on the hosting activity: the page can close the activity
 * or open a link in another app.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JallaRenVFiveNoticeV2Js {

    private Activity activity;

    public JallaRenVFiveNoticeV2Js(final Activity activity) {
        this.activity = activity;
    }


    /**
     * Methods called from JavaScript run off the main thread, so both hand their work to the UI
     * thread; the data argument is only logged.
     */
    @JavascriptInterface
    public void closeNotice(final String data) {
        Log.d("kxd", "js---closeNoticeV2 1 = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(final String url){
        Log.d("kxd", "js---openBrowser 1 = " + url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any URI is passed to ACTION_VIEW; when no app can handle it, startActivity
                // throws ActivityNotFoundException.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
            }
        });
    }

}
