// Stand-in for the Facebook SDK's ShareDialog (not the real SDK): records each shared link, logs it and
// answers the registered callback with a post id at once.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    public static final List<String> shared = Collections.synchronizedList(new ArrayList<String>());
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        shared.add(String.valueOf(content.getContentUrl()));
        Log.d("Facebook", "share " + content.getContentUrl());
        if (callback != null) {
            callback.onSuccess(new Sharer.Result("post_" + shared.size()));
        }
    }
}
