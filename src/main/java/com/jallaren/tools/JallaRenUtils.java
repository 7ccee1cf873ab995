package com.jallaren.tools;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class JallaRenUtils {

    public static boolean checkEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // The array's objects, sorted ascending by the int value of key.
    public static List<JSONObject> sortJsonArray(JSONArray array, final String key) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.optInt(key), b.optInt(key));
            }
        });
        return list;
    }

    // A custom event's parameters for the analytics SDKs: every key but event_name, as text.
    public static Bundle eventParams(JSONObject event) {
        Bundle params = new Bundle();
        Iterator<String> keys = event.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("event_name")) {
                params.putString(key, event.optString(key));
            }
        }
        return params;
    }

    // One text parameter for the analytics SDKs.
    public static Bundle oneParam(String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        return params;
    }
}
