// Stand-in for the Facebook SDK's ShareDialog (not the real SDK): show starts the Facebook share activity for a
// result under the request code its callback was registered with; that result, forwarded to the CallbackManager,
// posts the link (recorded in `shared`, answered with a post id) when it is RESULT_OK and a Facebook account is on
// the "device", and gives onCancel otherwise.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    public static final List<String> shared = Collections.synchronizedList(new ArrayList<String>());
    private final Activity activity;
    private int requestCode;
    private Uri link;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManager.Registry) callbackManager).register(requestCode, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && LoginManager.deviceAccount() != null) {
                    shared.add(String.valueOf(link));
                    callback.onSuccess(new Sharer.Result("post_" + shared.size()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        link = content.getContentUrl();
        Log.d("Facebook", "share " + link);
        activity.startActivityForResult(new Intent("com.facebook.SHARE").putExtra("link", String.valueOf(link)), requestCode);
    }
}
