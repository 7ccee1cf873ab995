/*
 * Fetches IP-based info from the server once, caches the raw JSON reply in SharedPreferences, and
 * answers later calls from that cache. getIp checks the cache first; on a miss it builds a signed
 * query of ip, timestamp and an MD5 sign, sends it through JuHeWebAction, and saves the reply only
 * when it carries success true. Results reach a JuHeIpInfoCb as a parsed JSONObject or a failure
 * reason string. Nothing in this class clears or refreshes the cached entry.
 */
package com.gartavia.ctrls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gartavia.callback.JuHeIpInfoCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.tools.JuHeMd5;
import com.gartavia.tools.JuHeWebParamsTools;
import com.gartavia.utils.JuHeWebAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeIpCtrl {
    public static JuHeIpCtrl controller;
    private static final String sp_file_name = "jh_ip_info";
    /**
     * Opened lazily by whichever of saveIpInfo or getIpInfo runs first, always on the same
     * preferences file.
     */
    private SharedPreferences sp_ip_info;

    /**
     * 获取当前类单例
     *
     * @return
     */
    public static JuHeIpCtrl getInstance() {
        if (controller == null) {
            controller = new JuHeIpCtrl();
        }
        return controller;
    }

    /**
     * 获取ip信息
     * @param activity
     * @param cb
     */
    public void getIp(final Activity activity, final JuHeIpInfoCb cb) {
        // A cache hit answers synchronously on the caller's thread; a miss answers later from the
        // web callback.
        String sIpInfo = getIpInfo(activity);
        if(sIpInfo != null){
            try {
                // Only replies that parsed with success true are stored, so this parse normally
                // succeeds; the catch covers an unreadable stored entry.
                cb.onJuHeSuccess(new JSONObject(sIpInfo));
            } catch (JSONException e) {
                cb.onJuHeFail("json exception");
            }
        }else{
            // Unix time in whole seconds, e.g. 1000 for one thousand seconds after the epoch.
            String timestamp = "" + System.currentTimeMillis() / 1000L;
            // Keys and values are joined in a fixed order, then the secret is appended; with
            // timestamp 1000 the text begins "ip0timestamp1000".
            String juHeSignText = "ip0timestamp" + timestamp +
                    "YOUR_IP_SIGN_SECRET";

            // The sign is the lower-case MD5 hex digest of that text and travels with the same ip
            // and timestamp values.
            String sign = JuHeMd5.md5JuHeLowerCase(juHeSignText);
            Map<String, String> juHeParam = new HashMap<>();
            juHeParam.put("ip", "0");
            juHeParam.put("timestamp", timestamp);
            juHeParam.put("sign", sign);
            String params = JuHeWebParamsTools.paramEncode(juHeParam);

            JuHeWebAction.getInstance().doJuHeGetIpInfo(params, new JuHeWebResult() {
                @Override
                public void resultJuHe(String data) {
                    // A null reply from the web layer becomes a failure rather than an exception.
                    if(data == null){
                        cb.onJuHeFail("data from jhserver is null");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.optBoolean("success")) {
                            // Only successful replies are cached, so after a server-side failure
                            // the next call goes to the network again.
                            saveIpInfo(activity, data);
                            cb.onJuHeSuccess(jsonObject);
                        } else {
                            cb.onJuHeFail(jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        cb.onJuHeFail("json exception");
                    }
                }
            });
        }
    }

    /**
     * 保存ip信息
     * @param activity
     * @param data
     */
    private void saveIpInfo(final Activity activity, final String data) {
        if(sp_ip_info == null){
            sp_ip_info = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        }
        // apply writes to disk asynchronously, but the in-memory value is visible to getIpInfo at
        // once.
        sp_ip_info.edit().putString("ip_info", data).apply();
    }

    /**
     * 读取ip信息
     * @param activity
     */
    private String getIpInfo(final Activity activity) {
        if(sp_ip_info == null){
            sp_ip_info = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        }
        // Null when nothing has been cached yet, which getIp treats as a cache miss.
        String sIpInfo = sp_ip_info.getString("ip_info", null);
        Log.e("kxd", "sIpInfo,  : " + sIpInfo);
        return sIpInfo;
    }
}
