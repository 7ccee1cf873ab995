/*
 * showFaceView picks out the faces of one type from the list in JallaRenStatus and keeps them in
 * their array order. showNext then shows them one dialog at a time. Each dialog's finish callback
 * calls showNext again on the same list, which shrinks by one each time. When the list is empty,
 * the caller's cb gets "finish".
 */
package com.jallaren.controller;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.views.JallaRenFaceDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Face (splash) pictures from the init config's "slappingface" list, items
 * {"type":int,"pic":..,"url":..}: those of the asked type are shown one after another, then cb.
 */
public class JallaRenFaceCtrl {
    public static JallaRenFaceCtrl faceCtrl;

    public static JallaRenFaceCtrl instance() {
        if (faceCtrl == null) {
            faceCtrl = new JallaRenFaceCtrl();
        }
        return faceCtrl;
    }

    public void showFaceView(Activity activity, int type, JallaRenCallBack cb) {
        List<JSONObject> faces = new ArrayList<>();
        JSONArray array = JallaRenStatus.instance().slappingFaceArray;
        // A null array counts as empty, so cb finishes at once without a dialog.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject face = array.optJSONObject(i);
            // optInt gives 0 for a missing or non-numeric type, so such items match only when type
            // 0 is asked for.
            if (face != null && face.optInt("type") == type) {
                faces.add(face);
            }
        }
        showNext(activity, faces, cb);
    }

    private void showNext(final Activity activity, final List<JSONObject> faces, final JallaRenCallBack cb) {
        // The first call runs on the caller's thread. Later calls run on the thread of the
        // dialog's finish callback, so cb.finish may reach the caller on either.
        if (faces.isEmpty()) {
            cb.finish("finish");
            return;
        }
        // The shared list is consumed from the front, which is how each dialog's callback moves on
        // to the next face.
        final JSONObject face = faces.remove(0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new JallaRenFaceDialog(activity, face.optString("pic"), face.optString("url"), new JallaRenCallBack() {
                    @Override
                    public void finish(String data) {
                        showNext(activity, faces, cb);
                    }
                }).show();
            }
        });
    }
}
