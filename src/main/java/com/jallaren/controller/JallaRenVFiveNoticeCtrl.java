/*
 * Fetches the notice list from the server and shows the notices one at a time as dialogs,
 * honouring a per-day do-not-show flag stored for each notice id. getVFiveNoticeList signs the
 * request with an upper-case MD5 of app secret, app id and device id, sorts the returned data
 * array by its sort field into the shared noticeList, and then calls handleVFiveNotice on the UI
 * thread. handleVFiveNotice always works on the head of the list: it shows or skips it, removes it
 * and calls itself again, so the callback gets finish once the list has run out. Because
 * noticeList lives on the singleton, a second fetch replaces the list being worked through.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenBoolCallBack;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.JallaRenVFiveNoticeDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenVFiveNoticeCtrl {
    private Activity activity;
    public static JallaRenVFiveNoticeCtrl noticeCtrl;
    private List<JSONObject> noticeList;

    public static JallaRenVFiveNoticeCtrl instance() {
        if (noticeCtrl == null) {
            noticeCtrl = new JallaRenVFiveNoticeCtrl();
        }
        return noticeCtrl;
    }

    /**
     * The finish string tells the caller the outcome: the localized network error text when res is
     * null, "0" for an empty data array, "empty" when status is false, "JSONException" on bad
     * JSON, and "" after the last notice is handled.
     */
    public void getVFiveNoticeList(final Activity activity, final JallaRenCallBack noticeFinish) {
        // The order and the literal keys app_id and deviceid are part of the signed string, so
        // changing either changes the signature.
        String key = JallaRenAppInfo.getAppSecret(activity)
                + "app_id" + JallaRenAppInfo.getAppId(activity)
                + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity);
        String sign = JallaRenMD5.upperCaseMd5(key);
        JallaRenHttpsApi.getInstance().getVFiveNoticeList(activity, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    noticeFinish.finish(JallaRenRes.getString(activity, "jallaren_error_net"));
                } else {
                    try {
                        JSONObject jsonResponse = new JSONObject(res);
                        boolean status = jsonResponse.optBoolean("status");
                        if (status) {
                            if (jsonResponse.optJSONArray("data").length() > 0) {
                                // Sorted by the sort field of each object, so index 0 is the next
                                // notice to handle.
                                noticeList = JallaRenUtils.sortJsonArray(jsonResponse.optJSONArray("data"), "sort");
                                // The dialogs are built on the UI thread, so the walk through the
                                // list starts there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleVFiveNotice(activity, noticeFinish);
                                    }
                                });
                            } else {
                                noticeFinish.finish("0");
                            }

                        } else {
                            noticeFinish.finish("empty");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        noticeFinish.finish("JSONException");
                    }
                }
            }
        });
    }

    /**
     * Works head first: with ids 7 and 9 where 7 is hidden today, 7 is removed without a dialog, 9
     * is shown, and once its dialog reports back the list is empty and finish("") is called.
     */
    public void handleVFiveNotice(final Activity activity, final JallaRenCallBack noticeFinish) {
        Log.d("kxd", "noticeList.size() = " + noticeList.size());
        if (noticeList.size() == 0) {
            noticeFinish.finish("");
        } else {
            // The head is read again inside the dialog callback, before it is removed, so its id
            // is the one whose flag gets stored.
            if (checkNeedShowToday(activity, noticeList.get(0).optString("id"))) {
                new JallaRenVFiveNoticeDialog(activity, noticeList.get(0).optString("img_url"),
                        noticeList.get(0).optString("jump_url"), new JallaRenBoolCallBack() {
                    @Override
                    public void finish(boolean isCheck) {
                        // Checking the box stores false under today's key so this notice stays
                        // hidden until the date changes; leaving it unchecked stores true, so it
                        // shows again.
                        if (isCheck) {
                            Log.d("kxd", "勾选了今日不再显示");
                            setNeedShowToday(activity, noticeList.get(0).optString("id"), false);
                        } else {
                            Log.d("kxd", "未勾选今日不再显示");
                            setNeedShowToday(activity, noticeList.get(0).optString("id"), true);
                        }
                        // Removing before recursing moves on to the next notice; without it the
                        // same head would be handled again and again.
                        noticeList.remove(0);
                        handleVFiveNotice(activity, noticeFinish);
                    }
                }).show();
            } else {
                noticeList.remove(0);
                handleVFiveNotice(activity, noticeFinish);
            }
        }
    }

    private boolean checkNeedShowToday(Activity activity, String id) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("vfive_notice", Activity.MODE_PRIVATE);
        // The key holds the notice id and today's date in yyyy-MM-dd form, so a stored false hides
        // a notice only on that calendar day; a missing key defaults to showing.
        String key = "JallaRenNotice-" + id + "-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        Log.e("kxd", key + " : " + sharedPreferences.getBoolean(key, true));
        if(sharedPreferences.getBoolean(key, true)){
            return true;
        }
        return false;
    }

    private void setNeedShowToday(Activity activity, String id, boolean isShow){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("vfive_notice", Activity.MODE_PRIVATE);
        String key = "JallaRenNotice-" + id + "-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // commit writes synchronously, so the flag is stored before the next notice is checked.
        sharedPreferences.edit().putBoolean(key, isShow).commit();
    }
}
