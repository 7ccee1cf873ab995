// Stand-in for ThinkingData's TDAnalytics (not the real library): records every tracked event ("name json", then
// " account=<id>" once an account has logged in) in TDAnalytics.events and logs it; the distinct id is generated once per app install and kept in preferences.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TDAnalytics {
    /** Tracked events, "name json", in order. */
    public static final List<String> events = new ArrayList<>();
    private static boolean log;
    private static String distinctId;
    private static String accountId;

    public static void enableLog(boolean enable) {
        log = enable;
    }

    public static void init(Context context, String appId, String serverUrl) {
        SharedPreferences sp = context.getSharedPreferences("td_stand_in", Context.MODE_PRIVATE);
        distinctId = sp.getString("distinct_id", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            sp.edit().putString("distinct_id", distinctId).apply();
        }
        if (log) {
            Log.d("kxd", "TDAnalytics stand-in: init " + appId + " " + serverUrl + ", distinct id " + distinctId);
        }
    }

    public static void enableThirdPartySharing(int types) {
        if (log) {
            Log.d("kxd", "TDAnalytics stand-in: third-party sharing " + types);
        }
    }

    public static String getDistinctId() {
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
        }
        return distinctId;
    }

    public static void enableAutoTrack(int types) {
        if (log) {
            Log.d("kxd", "TDAnalytics stand-in: auto track " + types);
        }
    }

    public static void login(String id) {
        accountId = id;
        Log.d("kxd", "TDAnalytics stand-in: login " + id);
    }

    public static void track(String eventName, JSONObject properties) {
        String event = eventName + " " + properties + (accountId == null ? "" : " account=" + accountId);
        events.add(event);
        Log.d("kxd", "TDAnalytics stand-in: track " + event);
    }
}
