package com.jallaren.utils;

import android.app.Activity;
import android.util.Log;

import com.jallaren.tools.JallaRenXmlTools;

// Server addresses, read from assets/juhe_config.xml by initUrl (called from PrideVelImp.initImp).
public class PrideVelConstants {

    public static PrideVelConstants constants;

    public static PrideVelConstants instance() {
        if (constants == null) {
            constants = new PrideVelConstants();
        }
        return constants;
    }

    // Base of every JallaRenHttpsApi request ("<base>/<path>").
    public static String PrideVel_API_URL;
    // Base of the user-center, notice, VIP and pay web pages.
    public static String PrideVel_USERCENTER_URL;

    public void initUrl(Activity activity) {
        PrideVel_API_URL = JallaRenXmlTools.readXmlMsg(activity, "juhe_config.xml", "PrideVel_API_URL");
        PrideVel_USERCENTER_URL = JallaRenXmlTools.readXmlMsg(activity, "juhe_config.xml", "PrideVel_USERCENTER_URL");
        Log.d("kxd", "api url = " + PrideVel_API_URL + ", usercenter url = " + PrideVel_USERCENTER_URL);
    }
}
