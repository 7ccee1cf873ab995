/*
 * Looks up one order on the server and, when the lookup succeeds, records a "purchase_success"
 * analytics event through JuHeShuShuCtrl carrying the order's fields. getOrderInfo signs the app
 * id, order id and a seconds timestamp with the app secret, sends them through JuHeWebAction, and
 * converts money, status, type and sandbox values from strings to numbers before tracking. Nothing
 * is returned to the caller: a null reply or success false ends silently, and a JSONException only
 * prints a stack trace.
 */
package com.gartavia.ctrls;

import android.app.Activity;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.tools.JuHeMd5;
import com.gartavia.tools.JuHeWebParamsTools;
import com.gartavia.utils.JuHeWebAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeOrderCtrl {
    public static JuHeOrderCtrl orderCtrl;

    public static JuHeOrderCtrl instance(){
        if(orderCtrl == null){
            orderCtrl = new JuHeOrderCtrl();
        }
        return orderCtrl;
    }

    /**
     * Fire-and-forget: the result only reaches the tracking call.
     */
    public void getOrderInfo(final Activity activity, String order_id){
        // Seconds since the epoch, used both in the sign and as a parameter, so the two always
        // match.
        String timestamp = "" + System.currentTimeMillis() / 1000L;
        // sign=md5(app_id+order_id+timestamp+secretkey)
        String juHeSign = JuHeAppInfo.instance().getJuHeAppId(activity) + order_id + timestamp +
                JuHeAppInfo.instance().getJuHeAppSecret(activity);

        // For app id "a1", order "o9", timestamp 1000 and secret S, the digest is taken over
        // "a1o91000S" in lower-case hex.
        String sign = JuHeMd5.md5JuHeLowerCase(juHeSign);
        Map<String, String> juHeParam = new HashMap<>();
        juHeParam.put("app_id", JuHeAppInfo.instance().getJuHeAppId(activity));
        juHeParam.put("order_id", order_id);
        juHeParam.put("timestamp", timestamp);
        juHeParam.put("sign", sign);
        String params = JuHeWebParamsTools.paramEncode(juHeParam);

        JuHeWebAction.getInstance().doGetJuHeOrderInfo(params, new JuHeWebResult() {
            @Override
            public void resultJuHe(String data) {
                // A null reply is dropped without any notice to the caller.
                if(data == null){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.optBoolean("success")){
                        // A successful reply must carry a data object, or the reads below would
                        // throw.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("order_id", dataObject.optString("order_id"));
                        // money arrives as a string, so "6.99" becomes 6.99f; a non-numeric value
                        // raises NumberFormatException, which this catch does not cover.
                        jsonData.put("money", Float.parseFloat(dataObject.optString("money")));
                        jsonData.put("unit_name", dataObject.optString("unit_name"));
                        // status, type and is_sandbox are parsed as ints, e.g. "1" becomes 1, and
                        // fail the same way on non-numeric text.
                        jsonData.put("status", Integer.parseInt(dataObject.optString("status")));
                        jsonData.put("type", Integer.parseInt(dataObject.optString("type")));
                        jsonData.put("bookno", dataObject.optString("bookno"));
                        jsonData.put("payway", dataObject.optString("payway"));
                        jsonData.put("is_sandbox", Integer.parseInt(dataObject.optString("is_sandbox")));
                        jsonData.put("pay_time", dataObject.optString("pay_time"));
                        jsonData.put("succ_time", dataObject.optString("succ_time"));
                        jsonData.put("merch_id", dataObject.optString("merch_id"));
                        jsonData.put("real_money", Float.parseFloat(dataObject.optString("real_money")));
                        jsonData.put("currency", dataObject.optString("currency"));
                        // The event is sent only when the reply reports success and every field
                        // has converted.
                        JuHeShuShuCtrl.instance().track("purchase_success", jsonData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
