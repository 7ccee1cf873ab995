package com.jallaren.tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
}
