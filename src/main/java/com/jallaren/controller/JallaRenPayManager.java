/*
 * Creates payment orders and sends each one to a web checkout, a Google payment flow or an
 * extension payment handler, and it also fetches refund orders that are still pending. createOrder
 * rejects calls that come too soon after the last accepted one. It then signs the request with an
 * upper-case MD5 hash, posts the order, and branches on the server's "order_type" and on the
 * is_web_pay flag kept in JallaRenStatus. Order failures reach the PrideVel listener through
 * onPayFailed. checkRefundOrderList signs its own request and then either opens the JallaRenRefund
 * screen or reports back through the callback it was given. One shared instance, created lazily,
 * keeps the throttle timestamps from one call to the next.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.utils.PrideVelConstants;
import com.jallaren.views.JallaRenPayView;
import com.jallaren.views.JallaRenRefund;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenPayManager {
    /**
     * Shared instance, created on the first call to instance() and returned by every later call.
     */
    public static JallaRenPayManager payController;
    /**
     * Order type the server gave for the latest successful order; after the branch in createOrder
     * it is only read for logging in onActivityResult.
     */
    private String order_type_from_server;
    /**
     * Copy of JallaRenStatus.is_web_pay taken when the order response arrives; the value "1" makes
     * the user choose a payment method in a dialog first.
     */
    private String order_type_from_webpay;
    /**
     * Time of the current call and of the last accepted createOrder call, in whole seconds since
     * the epoch, used by the five-second throttle.
     */
    private long currentPayTime;
    private long lastPayTime;
    /**
     * Used both as the order_type request value and as the prefix of the "extra" field.
     */
    private static String type = "jallaren";

    public static JallaRenPayManager instance() {
        if (payController == null) {
            payController = new JallaRenPayManager();
        }
        return payController;
    }

    /**
     * 创建订单
     *
     * @param price        商品价格
     * @param serverId     游戏服务器ID
     * @param serverName   游戏服务器名称
     * @param roleId       角色ID
     * @param roleName     角色名称
     * @param roleLevel    角色等级
     */
    public void createOrder(final Activity activity, final String userid, final String token,
                            String appOrderId, String productName, final String productId, final String price, String extendInfo,
                            final String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        // Times are whole seconds, so if the last accepted call was at 1000, a call at 1005 passes
        // (difference 5) and a call at 1004 only shows a toast, without calling onPayFailed.
        currentPayTime = System.currentTimeMillis() / 1000;
        if (currentPayTime - lastPayTime < 5) {
            JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_pay_warning_1"));
            return;
        }
        // Only accepted calls move lastPayTime forward, so rejected taps do not extend the wait.
        lastPayTime = currentPayTime;
        // This local copy hides the static field but holds the same value.
        final String type = JallaRenPayManager.type;
        // For example, price "4.99" gives extra "jallaren:4.99".
        final String extra = JallaRenPayManager.type + ":" + price;
        // Signature input is the app secret, then each parameter name and its value joined with no
        // separators, with names in alphabetical order; "account" carries the price and "gateway"
        // carries serverId. Reordering or renaming any pair changes the hash.
        String signParam = JallaRenAppInfo.getAppSecret(activity) + "access_token" +
                token + "account" +
                price + "app_name" +
                JallaRenAppInfo.getAppName(activity) + "app_order_id" +
                appOrderId + "channel" +
                JallaRenAppInfo.getAppChannel(activity) + "client_id" +
                JallaRenAppInfo.getAppId(activity) + "extend" +
                extendInfo + "extra" +
                extra + "gateway" +
                serverId + "order_type" +
                type + "product_id" +
                productId + "product_name" +
                productName + "user_id" +
                userid;

        // Hashes the concatenated string to upper-case MD5 and sends it as the sign argument.
        String sign = JallaRenMD5.upperCaseMd5(signParam);
        //创建订单
        JallaRenHttpsApi.getInstance().jallarenCreateOrder(activity, userid, token, type, appOrderId,
                productName, productId, price, extendInfo, serverId, type, extra, roleId, roleName, sign, new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        // A null result means the request returned no body; it is reported as a
                        // failure with code "-1" and the localized network error text.
                        if (result == null) {
                            PrideVelImp.instance().getPrideVelListener().onPayFailed("-1", JallaRenRes.getString(activity, "jallaren_error_net"), "-1");
                            return;
                        }
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            // If "status" is false or missing, the else branch gives the server's
                            // "message" to the listener and also shows it as a toast.
                            if(object.optBoolean("status")){
                                order_type_from_server = object.optJSONObject("data").optString("order_type");
                                // Must not be null here, because it is logged and compared with
                                // equals below.
                                order_type_from_webpay = JallaRenStatus.instance().is_web_pay;
                                Log.d("kxd", "order_type_from_webpay = " + order_type_from_webpay.toString());
                                // For a "web" order with is_web_pay "1", the dialog comes first
                                // and only its onOtherpay choice opens the checkout; with any
                                // other flag value the checkout opens directly.
                                if(order_type_from_server.equals("web")) {
                                    //开始网页支付
                                    if(order_type_from_webpay.equals("1")){
                                        // onGooglepay is left empty here, so choosing that option
                                        // for a web order leads nowhere further.
                                        JallaRenIsPayCtrl.instance().JallaRenIsPayDialog(activity, new JallaRenIsPayCallBack() {
                                            @Override
                                            public void onGooglepay(String msg) {
                                            }

                                            @Override
                                            public void onOtherpay(String msg) {
                                                // runOnUiThread runs the block on the main thread
                                                // (at once if already there), where the activity can
                                                // be started.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Becomes the JSON text {"isPortrait":true} when
                                                        // concatenated into the extend query value.
                                                        JSONObject extendjson = new JSONObject();
                                                        try {
                                                            extendjson.put("isPortrait", true);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Checkout URL is the user-center base plus
                                                        // /voucherCenter, with the server's order id, the
                                                        // access token, the current language and the extend
                                                        // JSON.
                                                        String purl = PrideVelConstants.PrideVel_USERCENTER_URL + "/voucherCenter?orderId=" + object.optJSONObject("data").optString("order_id")
                                                                + "&access_token=" + token
                                                                + "&language=" + JallaRenLanguage.getLanguage(activity)
                                                                + "&extend=" + extendjson;

                                                        // JallaRenPayView gets the order id, price, URL,
                                                        // token and product id as string extras.
                                                        Intent gotoshop = new Intent();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("orderid", object.optJSONObject("data").optString("order_id"));
                                                        bundle.putString("price", price);
                                                        bundle.putString("url", purl);
                                                        bundle.putString("token", token);
                                                        bundle.putString("product_id", productId);

                                                        gotoshop.putExtras(bundle);
                                                        gotoshop.setClass(activity, JallaRenPayView.class);
                                                        activity.startActivity(gotoshop);
                                                    }
                                                });
                                            }
                                        });
                                    }else {
                                        // Same checkout launch as the dialog path, started without
                                        // asking the user.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JSONObject extendjson = new JSONObject();
                                                try {
                                                    extendjson.put("isPortrait", true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String purl = PrideVelConstants.PrideVel_USERCENTER_URL + "/voucherCenter?orderId=" + object.optJSONObject("data").optString("order_id")
                                                        + "&access_token=" + token
                                                        + "&language=" + JallaRenLanguage.getLanguage(activity)
                                                        + "&extend=" + extendjson;

                                                Intent gotoshop = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("orderid", object.optJSONObject("data").optString("order_id"));
                                                bundle.putString("price", price);
                                                bundle.putString("url", purl);
                                                bundle.putString("token", token);
                                                bundle.putString("product_id", productId);

                                                gotoshop.putExtras(bundle);
                                                gotoshop.setClass(activity, JallaRenPayView.class);
                                                activity.startActivity(gotoshop);
                                            }
                                        });
                                    }
                                }else if(order_type_from_server.equals("google")){
                                    //开始google支付
                                    if(order_type_from_webpay.equals("1")){
                                        JallaRenIsPayCtrl.instance().JallaRenIsPayGoogleDialog(activity, new JallaRenIsPayCallBack() {
                                            @Override
                                            public void onGooglepay(String msg) {
                                                // Passes the server's order id, not appOrderId, into
                                                // the Google flow.
                                                startGooglePay(activity, userid, token, productName, productId, price, extendInfo, serverId, roleId,
                                                        roleName, object.optJSONObject("data").optString("order_id"));
                                            }

                                            @Override
                                            public void onOtherpay(String msg) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        JSONObject extendjson = new JSONObject();
                                                        try {
                                                            extendjson.put("isPortrait", true);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        String purl = PrideVelConstants.PrideVel_USERCENTER_URL + "/voucherCenter?orderId=" + object.optJSONObject("data").optString("order_id")
                                                                + "&access_token=" + token
                                                                + "&language=" + JallaRenLanguage.getLanguage(activity)
                                                                + "&extend=" + extendjson;

                                                        Intent gotoshop = new Intent();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("orderid", object.optJSONObject("data").optString("order_id"));
                                                        bundle.putString("price", price);
                                                        bundle.putString("url", purl);
                                                        bundle.putString("token", token);
                                                        bundle.putString("product_id", productId);

                                                        gotoshop.putExtras(bundle);
                                                        gotoshop.setClass(activity, JallaRenPayView.class);
                                                        activity.startActivity(gotoshop);
                                                    }
                                                });
                                            }
                                        });
                                    }else {
                                        startGooglePay(activity, userid, token, productName, productId, price, extendInfo, serverId, roleId,
                                                roleName, object.optJSONObject("data").optString("order_id"));
                                    }
                                }else {
                                    // Any other order type goes to JallaRenExtendsApi with the
                                    // server order id and all server and role details.
                                    JallaRenExtendsApi.instance().doExtendsPay(userid, token, object.optJSONObject("data").optString("order_id"), productName,
                                            productId, price, extendInfo, serverId, serverName, roleId, roleName, roleLevel);
                                }
                            }else {
                                PrideVelImp.instance().getPrideVelListener().onPayFailed("-1", object.optString("message"), "-1");
                                JallaRenToast.showMsg(activity, object.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON is reported as "create order json
                            // error".
                            e.printStackTrace();
                            PrideVelImp.instance().getPrideVelListener().onPayFailed("-1", "create order json error", "-1");
                        }
                    }
                });
    }

    /**
     * 开始使用google支付
     */
    private void startGooglePay(Activity activity, String userid, String token, String productName, String productId, String price, String extendInfo, String serverId, String roleId,
                                String roleName, String orderId) {

        // Clears the shared isRefund flag before the Google flow starts; the completion callback
        // passed below is empty.
        JallaRenStatus.instance().isRefund = false;
        JallaRenGooglePayCtrl.instance().startGooglePay(activity, userid, token, productName, productId, price, extendInfo, serverId, roleId,
                roleName, orderId, new JallaRenCallBack() {
                    @Override
                    public void finish(String msg) {

                    }
                });
    }

    /**
     * 检查退款订单列表
     */
    public void checkRefundOrderList(Activity activity, String userid, String token, JallaRenCallBack checkFinish) {
        // Kept in the shared JallaRenStatus as well as used directly in the response handler
        // below.
        JallaRenStatus.instance().checkRefundFinish = checkFinish;

        // Refund query signature: app secret, then the access_token, app_id, bundleId, deviceid
        // and user_id name/value pairs in alphabetical order, hashed the same way as the order
        // signature.
        String signParam = JallaRenAppInfo.getAppSecret(activity) + "access_token" +
                token + "app_id" +
                JallaRenAppInfo.getAppId(activity) + "bundleId" +
                JallaRenAppInfo.getBundleId(activity) + "deviceid" +
                JallaRenDeviceInfo.getDeviceID(activity) + "user_id" +
                userid;
        String sign = JallaRenMD5.upperCaseMd5(signParam);
        JallaRenHttpsApi.getInstance().getRefundOrderList(activity, userid, token, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                // checkFinish receives the network error text on a null result, "0" for an empty
                // list, "empty" when status is false and "JSONException" on a parse error; when
                // orders exist, the refund screen opens and checkFinish is not called here.
                if (result == null) {
                    checkFinish.finish(JallaRenRes.getString(activity, "jallaren_error_net"));
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("status")) {
                        JSONObject orderData = object.optJSONObject("data");
                        Log.d("kxd", "orderList.length = " + orderData.optJSONArray("orderList").length());
                        if(orderData.optJSONArray("orderList").length() > 0){
                            Intent refund = new Intent();
                            Bundle bundle = new Bundle();
                            // Passes the whole data object, not only the list, as a JSON string.
                            bundle.putString("orderData", orderData.toString());
                            bundle.putString("user_id", userid);
                            bundle.putString("access_token", token);
                            refund.putExtras(bundle);
                            refund.setClass(activity, JallaRenRefund.class);
                            activity.startActivity(refund);
                        }else {
                            checkFinish.finish("0");
                        }
                    } else {
                        checkFinish.finish("empty");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkFinish.finish("JSONException");
                }
            }
        });
    }

    /**
     * Only logs the last order type; the request code, result code and data are not used.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("kxd", "onActivityResult order_type_from_server = " + order_type_from_server);
    }
}
