/*
 * Answers app facts for the SDK. The id, secret and channel getters read the config file through
 * JallaRenXmlTools on every call, and the other getters ask the Android context. Nothing is
 * cached.
 */
package com.jallaren.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

// App facts: id, secret and channel from assets/juhe_config.xml, the rest from the package.
public class JallaRenAppInfo {
    private static final String CONFIG = "juhe_config.xml";

    public static String getAppId(Context context) {
        return JallaRenXmlTools.readXmlMsg(context, CONFIG, "PrideVel_APP_ID");
    }

    public static String getAppSecret(Context context) {
        return JallaRenXmlTools.readXmlMsg(context, CONFIG, "PrideVel_APP_SECRET");
    }

    public static String getAppChannel(Context context) {
        return JallaRenXmlTools.readXmlMsg(context, CONFIG, "PrideVel_CHANNEL");
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns the empty string if the package cannot be found, so callers always get text; this is
     * the integer version code, not the version name.
     */
    public static String getAppVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Gives false for portrait and for an undefined orientation alike.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
