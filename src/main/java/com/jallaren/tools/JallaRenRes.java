package com.jallaren.tools;

import android.content.Context;

// Looks resources up by name in the app's package (the SDK never reads R fields).
public class JallaRenRes {

    private static int getIdByType(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdByType(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByType(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByType(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdByType(context, name, "style");
    }

    // null when the string is missing.
    public static String getString(Context context, String name) {
        int id = getIdByType(context, name, "string");
        if (id == 0) {
            return null;
        }
        return context.getString(id);
    }
}
