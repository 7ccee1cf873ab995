/*
 * Asks for the notification permission when both the app and the device are on API 33 (TIRAMISU)
 * or higher, and relays permission results to listeners. requestPermission stores the activity and
 * callback, then either calls onComplete at once or starts a system request with code 40. The host
 * activity must pass its onRequestPermissionsResult to this class so the stored callback fires.
 * Results with code 99 go to the status listener when one is set.
 */
package com.jallaren.controller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.interfaces.JallaRenPermissionFinish;
import com.jallaren.interfaces.JallaRenPermissionStatus;

public class JallaRenPermissionCtrl {
    private Activity activity;
    private JallaRenPermissionFinish permissionFinished;
    private JallaRenPermissionStatus status;
    private String[] push_permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
    public static JallaRenPermissionCtrl model;

    public static JallaRenPermissionCtrl instance() {
        if (model == null) {
            model = new JallaRenPermissionCtrl();
        }
        return model;
    }

    /**
     * Calls onComplete at once unless the target SDK and the device are both at least API 33 and
     * the permission is not yet granted; for example, an app targeting 33 on an Android 12 device
     * completes immediately.
     */
    public void requestPermission(Activity activity, JallaRenPermissionFinish callback) {
        this.activity = activity;
        this.permissionFinished = callback;

        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        Log.d("kxd", "jallaren targetSdkVersion = " + targetSdkVersion);
        if(targetSdkVersion >= Build.VERSION_CODES.TIRAMISU){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Log.d("kxd", "jallaren checkPermission   3");
                if (ContextCompat.checkSelfPermission(activity, push_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    // The user's answer comes back later through onRequestPermissionsResult with
                    // request code 40.
                    ActivityCompat.requestPermissions(activity, push_permissions, 40);
                } else {
                    callback.onComplete();
                }
            } else {
                Log.d("kxd", "jallaren checkPermission   2");
                callback.onComplete();
            }
        }else {
            Log.d("kxd", "jallaren checkPermission   1");
            callback.onComplete();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("kxd", "jallaren requestCode = " + requestCode + ", permissions.num = " + permissions.length + ", grantResults.num = " + grantResults.length);
        // For code 40, onComplete fires whether the permission was granted or denied, since
        // grantResults is not checked.
        if (requestCode == 40) {
            //此处为权限回调和异常状态判断
            if (permissionFinished == null)
                return;
            permissionFinished.onComplete();

        } else if (requestCode == 99) {
            if (status == null)
                return;
            // Empty grantResults, which a cancelled request produces, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                status.agreed();
            } else {
                status.refused();
            }
        }
    }
}
