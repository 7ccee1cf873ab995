/*
 * Keeps a single per-day show flag for the second notice style in its own preferences file, apart
 * from the per-id flags of JallaRenVFiveNoticeCtrl. checkNeedShowToday reads the flag under a key
 * holding today's date, defaulting to true, and setNeedShowToday writes it, so a false written
 * today stops the notice only until the date changes.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.tools.JallaRenTimeTool;

import java.util.List;

import org.json.JSONObject;

public class JallaRenVFiveNoticeV2Ctrl {
    public static JallaRenVFiveNoticeV2Ctrl noticeCtrl;
    private Activity activity;
    private List<JSONObject> noticeList;

    public static JallaRenVFiveNoticeV2Ctrl instance() {
        if (noticeCtrl == null) {
            noticeCtrl = new JallaRenVFiveNoticeV2Ctrl();
        }
        return noticeCtrl;
    }

    public boolean checkNeedShowToday(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("vfive_notice_v2", Activity.MODE_PRIVATE);
        String key = "JallaRenVFiveNoticeV2-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        Log.e("kxd", key + " : " + sharedPreferences.getBoolean(key, true));
        if(sharedPreferences.getBoolean(key, true)){
            return true;
        }
        return false;
    }

    /**
     * commit returns only after the write, so a check made right after sees the new value.
     */
    public void setNeedShowToday(Activity activity, boolean isShow){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("vfive_notice_v2", Activity.MODE_PRIVATE);
        String key = "JallaRenVFiveNoticeV2-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        sharedPreferences.edit().putBoolean(key, isShow).commit();
    }
}
