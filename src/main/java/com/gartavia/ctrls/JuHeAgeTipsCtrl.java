/*
 * Shows a floating age-tips icon described by a server JSON reply and, on the first launch only,
 * can open a full-screen tips page before the caller is told to go on. The shared instance holds
 * the icon view, the parsed URLs and position, and the caller's callback, which getJuHeAgeFitCb
 * hands back out. showJuHeAgeTipsIcon parses the reply and then, on the UI thread, creates or
 * reuses the icon, shows it, and either launches JuHeAgeTipsPage or calls onJuHeSuccess with an
 * empty string. hideJuHeAgeTipsIcon dismisses the icon and drops the reference so the next show
 * builds a new one.
 */
package com.gartavia.ctrls;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.view.JuHeAgeTipsIcon;
import com.gartavia.view.JuHeAgeTipsPage;

import org.json.JSONObject;

public class JuHeAgeTipsCtrl {
    /**
     * Created lazily on the UI thread and reused across show calls; hideJuHeAgeTipsIcon sets it
     * back to null.
     */
    private JuHeAgeTipsIcon ageTipsJuHeIcon = null;
    public static JuHeAgeTipsCtrl ageTipsJuHeModel;
    private JuHeCommonCb cb;

    private String iconJuHeUrl;
    private String contentJuHeUrl;
    private Double x;
    private Double y;
    private boolean enable_aat_firstJuHe;

    /**
     * Returns the one shared instance, creating it on the first call, so the icon and callback
     * fields persist between calls.
     */
    public static JuHeAgeTipsCtrl instance(){
        if(ageTipsJuHeModel == null){
            ageTipsJuHeModel = new JuHeAgeTipsCtrl();
        }
        return ageTipsJuHeModel;
    }

    /**
     * Returns the callback from the latest showJuHeAgeTipsIcon call, or null before any call.
     */
    public JuHeCommonCb getJuHeAgeFitCb(){
        return cb;
    }

    /**
     * 显示合规icon
     * @param activity
     */
    public void showJuHeAgeTipsIcon(final Activity activity, JSONObject jsonObject, final JuHeCommonCb cb){
        this.cb = cb;
        // A reply without success true skips the icon and still reports success with an empty
        // string, so the caller's flow continues.
        if(jsonObject.optBoolean("success")){
            // A successful reply must carry a data object; optJSONObject gives null otherwise and
            // the next line would throw.
            JSONObject jsonData = jsonObject.optJSONObject("data");
            iconJuHeUrl = jsonData.optString("icon");
            contentJuHeUrl = jsonData.optString("content_url");
            // optDouble yields NaN when the key is missing or not numeric, and that value is
            // passed to the icon unchanged.
            x = jsonData.optDouble("pos_x");
            y = jsonData.optDouble("pos_y");
            enable_aat_firstJuHe = jsonData.optBoolean("enable_aat_first");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reusing an existing icon means a second show keeps the first call's URLs and
                    // position even if the new reply differs.
                    if(ageTipsJuHeIcon == null){
                        ageTipsJuHeIcon = new JuHeAgeTipsIcon(activity, iconJuHeUrl, contentJuHeUrl, x, y);
                    }
                    if(!ageTipsJuHeIcon.isShowing()){
                        ageTipsJuHeIcon.show();
                    }

                    // The check also clears the stored first-open flag, so this branch runs at
                    // most once per install, on the first successful reply.
                    if(checkIsFirstOpenJuHeApp(activity)){
                        if(enable_aat_firstJuHe){
                            // cb is not called on this path; the stored callback stays reachable
                            // through getJuHeAgeFitCb.
                            showJuHeAgeTipsPageFirstTime(activity, contentJuHeUrl);
                        }else{
                            cb.onJuHeSuccess("");
                        }
                    }else{
                        cb.onJuHeSuccess("");
                    }
                }
            });
        }else{
            cb.onJuHeSuccess("");
        }
    }

    /**
     * 隐藏合规icon
     * @param activity
     */
    public void hideJuHeAgeTipsIcon(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated hide calls harmless.
                if(ageTipsJuHeIcon != null){
                    if(ageTipsJuHeIcon.isShowing()){
                        ageTipsJuHeIcon.dismiss();
                    }
                    // Dropping the reference forces the next show to build an icon from the latest
                    // reply data.
                    ageTipsJuHeIcon = null;
                }
            }
        });
    }

    /**
     * When called from the UI thread, runOnUiThread runs the block at once rather than queueing
     * it.
     */
    private void showJuHeAgeTipsPageFirstTime(final Activity activity, final String url){
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("JUHE_AGE_FIT_URL", url);
                bundle.putBoolean("JUHE_AGE_FIT_FIRST_TIME", true);
                intent.putExtras(bundle);
                intent.setClass(activity, JuHeAgeTipsPage.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0,0);//第一个参数：进入的时候的动画，第二个对应退出的时候的动画。0代表没有。
            }
        });
    }

    /**
     * Reads and clears a persisted flag: FIRST_OPEN defaults to true and is written false before
     * returning, so only the first call returns true until app data is cleared; commit writes
     * synchronously, so a quick second call already sees false.
     */
    private boolean checkIsFirstOpenJuHeApp(final Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SJJH_AGE_FIT_STATUS", Activity.MODE_PRIVATE);
        Log.e("kxd", "SJJH_AGE_FIT_STATUS, FIRST_OPEN : " + sharedPreferences.getBoolean("FIRST_OPEN", true));
        if (sharedPreferences.getBoolean("FIRST_OPEN", true)) {
            sharedPreferences.edit().putBoolean("FIRST_OPEN", false).commit();
            return true;
        }
        return false;
    }
}
