/*
 * Success delivers parsed JSON; failure gives a code, a message and detail text.
 */
package com.jallaren.interfaces;

import org.json.JSONObject;

public interface JallaRenCommonCallBack {
    void onSuccess(JSONObject data);

    void onFailed(String code, String message, String detail);
}
