/*
 * Asks once whether the app may sync photos to the album and remembers the answer as a boolean in
 * the private "jallaren_photo" SharedPreferences file. startProcess uses the stored answer when
 * the key exists; otherwise it shows a dialog that cannot be cancelled, whose buttons store the
 * choice and then notify the listener. Each branch ends by calling agreeSavePhoto or
 * refuseSavePhoto.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenPhotoListener;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenRes;

public class JallaRenPhotoCtrl {
    public static JallaRenPhotoCtrl ctrl;
    private static final String sp_file_name = "jallaren_photo";
    private static final String key_allow_sync_photo = "allow_sync_photo";

    public static JallaRenPhotoCtrl instance(){
        if(ctrl == null)
            ctrl = new JallaRenPhotoCtrl();
        return ctrl;
    }

    /**
     * Whether the key exists, not its value, decides whether to prompt, so a stored refusal never
     * brings the dialog back.
     */
    public void startProcess(Activity activity, JallaRenPhotoListener photoListener){
        if(checkAllowSyncPhotoKeyExist(activity)){
            Log.d("kxd", "sp文件中存在allow_sync_photo，说明进行过授权操作，直接检查是否允许同步相册");
            if(isAllowSyncPhoto(activity)){
                Log.d("kxd", "允许同步相册");
                photoListener.agreeSavePhoto();
            }else {
                Log.d("kxd", "不允许同步相册");
                photoListener.refuseSavePhoto();
            }
        }else {
            Log.d("kxd", "sp文件中不存在allow_sync_photo，说明是首次注册，需要弹出授权框");
            String tips = JallaRenRes.getString(activity, "jallaren_photo_tips");
            // The tips resource is a format string that takes the app name as its argument.
            String message = String.format(tips, JallaRenAppInfo.getAppName(activity));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(JallaRenRes.getString(activity, "jallaren_storage_title"));
            builder.setMessage(message);
            // Without a cancel path the user must press one of the two buttons, so the listener is
            // always told the result.
            builder.setCancelable(false);
            builder.setPositiveButton(JallaRenRes.getString(activity, "jallaren_photo_allow"), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the answer before notifying, so the next startProcess skips the
                    // dialog.
                    setAllowSyncPhoto(activity, true);
                    photoListener.agreeSavePhoto();
                }
            });
            builder.setNegativeButton(JallaRenRes.getString(activity, "jallaren_photo_refuse"), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setAllowSyncPhoto(activity, false);
                    photoListener.refuseSavePhoto();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Removes every key in the file, so a later startProcess would show the dialog again.
     */
    private void clearPhotoSp(Activity activity){
        SharedPreferences sp = activity.getSharedPreferences(sp_file_name,
                Application.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    private boolean checkAllowSyncPhotoKeyExist(Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(sp_file_name, Application.MODE_PRIVATE);
        if(sharedPreferences.contains(key_allow_sync_photo)) {
            return true;
        }else {
            return false;
        }
    }

    private boolean isAllowSyncPhoto(Activity activity){
        SharedPreferences sp = activity.getSharedPreferences(sp_file_name,
                Application.MODE_PRIVATE);
        if(sp == null) {
            return false;
        }
        Log.e("kxd", "jallaren_photo, allow_sync_photo : " + sp.getBoolean(key_allow_sync_photo, true));
        // A missing key reads as false, so the method returns false when no answer is stored.
        if (sp.getBoolean(key_allow_sync_photo, false)) {
            return true;
        }else {
            return false;
        }
    }

    private void setAllowSyncPhoto(Activity activity, boolean isAllow){
        SharedPreferences sp = activity.getSharedPreferences(sp_file_name,
                Application.MODE_PRIVATE);
        // commit writes synchronously, so the answer is on disk before the listener runs.
        sp.edit().putBoolean(key_allow_sync_photo, isAllow).commit();
    }
}
