package com.jallaren.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// A device id that stays the same across runs: made once, kept in the app's preferences.
public class JallaRenDeviceInfo {

    public static String getDeviceID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jallaren_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
