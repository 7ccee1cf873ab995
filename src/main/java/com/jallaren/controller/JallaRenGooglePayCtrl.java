/*
 * Drives one-time in-app purchases through the Play Billing library and settles each with the
 * app's server. startGooglePay stores the order's values in fields, builds the billing client once
 * through initGoogle, connects, looks up the single product and opens the purchase screen. The
 * purchases listener passes each completed purchase to verifyGoogleOrder, which signs and posts
 * it, consumes it once the server confirms it, reports the outcome and then calls
 * checkOrderSuccess for event reporting. selectOrder and queryHistory run the same verification
 * for purchases the account already owns, and getGoogleIapInfo returns prices. The shared
 * JallaRenStatus isRefund flag decides whether results go to the pay listener or to the refund
 * callback.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold the state of the latest purchase request, so a second startGooglePay call
 * overwrites the order id, product, price and callback that any pending verification will read.
 */
public class JallaRenGooglePayCtrl {

    /**
     * Lazily created on the first instance() call and reused from then on, so every caller shares
     * one billing client and one set of order fields.
     */
    public static JallaRenGooglePayCtrl googlePayCtrl;
    public static JallaRenGooglePayCtrl instance() {
        if (googlePayCtrl == null) {
            googlePayCtrl = new JallaRenGooglePayCtrl();
        }
        return googlePayCtrl;
    }

    /**
     * Activity used to launch the billing flow, show toasts and read app and device info; each of
     * startGooglePay and initGoogle replaces it.
     */
    public Activity ac;
    private String googleUserid,googleHyOrderId,googleProductId,googlePrice;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClient billingClient;
    /**
     * Called with "success" instead of the pay listener when a purchase verifies while isRefund is
     * set.
     */
    private JallaRenCallBack refundSuccessCb;

    /**
     * Set by initGoogle so startGooglePay builds the client at most once; selectOrder,
     * queryHistory and getGoogleIapInfo use billingClient directly and so need initGoogle to have
     * run first.
     */
    private boolean inited = false;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Records the order values first, because the asynchronous callbacks further down read them
     * from fields rather than from these parameters; server_id, role_id, role_name, serverName and
     * the channel ids are accepted but not used here.
     */
    public void startGooglePay(Activity activity, String hyUserId, final String server_id, final String role_id,
                               final String productId, String googlePrice, final String role_name,
                               final String serverName, final String hyChannelId, final String hyChannelUserId, String hyOrderId, JallaRenCallBack refundCB) {
        ac = activity;
        googleHyOrderId = hyOrderId;
        googleProductId = productId;
        this.googlePrice = googlePrice;
        googleUserid = hyUserId;
        refundSuccessCb = refundCB;
        Log.d("kxd", "googleProductId = " + googleProductId + ", productId = " + productId);
        if (!inited) {
            initGoogle(activity);
        }
        // Each call opens a new connection; only a successful setup moves on to the product
        // lookup, and every failure on this path is reported with code -2.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("kxd", "onBillingServiceDisconnected ---------------------");
                // Failures go to the pay listener only outside refund mode; with isRefund set they
                // are dropped, and the refund callback hears only of success.
                if (!JallaRenStatus.instance().isRefund) {
                    PrideVelImp.instance().getPrideVelListener().onPayFailed("-2", "onBillingServiceDisconnected", "-2");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("kxd", "onBillingSetupFinished ---------------------");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showPrductList(productId);
                } else {
                    if (!JallaRenStatus.instance().isRefund) {
                        PrideVelImp.instance().getPrideVelListener().onPayFailed("-2", "onBillingSetupFinished " + billingResult.getResponseCode(), "-2");
                    }
                }
            }
        });
    }

    /**
     * Creates the purchases listener and the billing client only when they are still null, so
     * repeated calls keep the first instances and only refresh the activity and the inited flag.
     */
    public void initGoogle(Activity activity) {
        ac = activity;
        inited = true;
        Log.d("kxd", "initGoogle ------------- 0");
        if (null == purchasesUpdatedListener) {
            Log.d("kxd", "purchasesUpdatedListener == null");
            
            purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull final BillingResult billingResult, @Nullable List<Purchase> list) {

                    Log.d("kxd", "initGoogle ------------- 1");
                    // A successful update hands every purchase in the list to verification, and
                    // verification skips any purchase that is not yet in the purchased state.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        Log.d("kxd", "initGoogle ------------- 1-0");
                        for (Purchase purchase : list) {
                            verifyGoogleOrder(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        Log.d("kxd", "initGoogle ------------- 1-1");
                        queryHistory();
                    } else {
                        Log.d("kxd", "initGoogle ------------- 1-2");
                        if (!JallaRenStatus.instance().isRefund) {
                            PrideVelImp.instance().getPrideVelListener().onPayFailed("-4", "onPurchasesUpdated " + billingResult.getResponseCode(), "-4");
                        }
                    }
                }
            };
        } else {
            Log.d("kxd", "purchasesUpdatedListener != null");
        }

        Log.d("kxd", "initGoogle ------------- 2");
        if (null == billingClient) {
            Log.d("kxd", "billingClient == null");
            // Pending-purchase support for one-time products is switched on; such purchases arrive
            // in a pending state, and verifyGoogleOrder returns early for them.
            PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
            
            // The client is built with the activity passed to this first call and keeps it as long
            // as the singleton lives.
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(pendingPurchasesParams)
                    .build();
        } else {
            Log.d("kxd", "billingClient != null");
        }

        Log.d("kxd", "initGoogle ------------- 3");
    }

    /**
     * Connects and looks for owned purchases for the given user id, so purchases bought earlier
     * but never verified or consumed are settled; it needs initGoogle to have built billingClient.
     */
    public void selectOrder(String hyUserId){
        Log.d("kxd", "connectGoogle --------------------- ");
        googleUserid = hyUserId;

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("kxd", "onBillingServiceDisconnected --------------------- 0");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("kxd", "onBillingSetupFinished --------------------- 1");
                // queryHistory runs whatever the setup response code is, and a disconnect only
                // logs.
                queryHistory();
            }
        });
    }

    /**
     * Queries the details of one INAPP product and opens the billing flow with them; errors are
     * reported as -3.
     */
    private void showPrductList(String productId) {
        
        // The lookup goes ahead only when isFeatureSupported returns OK for the feature string
        // passed here; any other result is reported as -3.
        BillingResult billingResult = billingClient.isFeatureSupported("fff");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("kxd", "showPrductList isFeatureSupported == OK");
            List<QueryProductDetailsParams.Product> goodsPurchase = new ArrayList<>();
            goodsPurchase.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(goodsPurchase).build();
            if (billingClient == null) {
                return;
            }
            
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                        // One id is queried, so normally one detail comes back; if the list is
                        // empty the loop does nothing and no pay callback fires.
                        List<ProductDetails> products = queryProductDetailsResult.getProductDetailsList();
                        Log.i("kxd", "google pay onProductDetailsResponse  ===== 1, " + products.size());

                        Iterator<ProductDetails> it = products.iterator();
                        while (it.hasNext()) {
                            ProductDetails skuDetails = it.next();
                            // getOneTimePurchaseOfferDetails is read on the assumption that the
                            // product is a one-time product, which matches the INAPP type of the
                            // query.
                            Log.w("kxd", "getFormattedPrice = " +skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            Log.w("kxd", "getPriceCurrencyCode = " +skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            Log.w("kxd", "getPriceAmountMicros = " +skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());

                            List<BillingFlowParams.ProductDetailsParams> productionDetailsParamsList = new ArrayList<>();
                            productionDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productionDetailsParamsList)
                                    .setObfuscatedAccountId(googleHyOrderId)
                                    .setObfuscatedProfileId(googleHyOrderId)
                                    .build();
                            // The purchase result is not returned here; it reaches the
                            // onPurchasesUpdated listener set up in initGoogle.
                            billingClient.launchBillingFlow(ac, billingFlowParams);
                        }

                    } else {
                        Log.i("kxd", "google pay onSkuDetailsResponse  ===== 2");
                        if (!JallaRenStatus.instance().isRefund) {
                            PrideVelImp.instance().getPrideVelListener().onPayFailed("-3", "onSkuDetailsResponse " + billingResult.getResponseCode(), "-3");
                        }
                    }
                }

                // Overload with a plain detail list; it only logs.
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                    Log.i("kxd", "google pay onProductDetailsResponse  ===== ");
                }
            });
        } else {
            Log.d("kxd", "showPrductList isFeatureSupported == Not OK");
            if (!JallaRenStatus.instance().isRefund) {
                PrideVelImp.instance().getPrideVelListener().onPayFailed("-3", "showPrductList isFeatureSupported == Not OK", "-3");
            }
        }
    }

    /**
     * Fetches the INAPP purchases the account currently owns and sends each one through
     * verifyGoogleOrder, which consumes it on server confirmation; failures are reported as -5.
     */
    public void queryHistory(){
        Log.d("kxd", "查询是否有需要消耗的商品");
        // Uses the same feature check as showPrductList, so it fails the same way with code -5.
        BillingResult billingResult = billingClient.isFeatureSupported("fff");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            Log.d("kxd", "queryHistory isFeatureSupported == OK");
            PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 1");
                    // An OK result with an empty list verifies nothing and reports nothing.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 2, " + list.size());
                        for (Purchase purchase : list) {
                            verifyGoogleOrder(purchase);
                        }
                    } else {
                        if (!JallaRenStatus.instance().isRefund) {
                            PrideVelImp.instance().getPrideVelListener().onPayFailed("-5", "onPurchaseHistoryResponse " + billingResult.getResponseCode(), "-5");
                        }
                    }
                }
            };
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), purchasesResponseListener);
        } else {
            Log.d("kxd", "queryHistory isFeatureSupported == Not OK");
            if (!JallaRenStatus.instance().isRefund) {
                PrideVelImp.instance().getPrideVelListener().onPayFailed("-5", "queryHistory isFeatureSupported == Not OK", "-5");
            }
        }
    }

    
    /**
     * Verifies one completed purchase with the server and reports the outcome; purchases that are
     * not in the PURCHASED state, such as pending ones, return before any network call and are
     * picked up by a later update or history query.
     */
    private void verifyGoogleOrder(final Purchase purchase){

        Log.i("kxd", "\ngoogle pay onPurchasesUpdated");
        Log.i("kxd", "purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
        Log.i("kxd", "purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
        Log.i("kxd", "purchase.getDeveloperPayload() = " + purchase.getDeveloperPayload());
        
        Log.i("kxd", "purchase.getOrderId() = " + purchase.getOrderId());
        Log.i("kxd", "purchase.getOriginalJson() = " + purchase.getOriginalJson());
        Log.i("kxd", "purchase.getPackageName() = " + purchase.getPackageName());
        Log.i("kxd", "purchase.getPurchaseToken() = " + purchase.getPurchaseToken());
        Log.i("kxd", "purchase.getSignature() = " + purchase.getSignature());
        
        Log.i("kxd", "purchase.getPurchaseState() = " + purchase.getPurchaseState());
        Log.i("kxd", "purchase.getPurchaseTime() = " + purchase.getPurchaseTime());
        Log.i("kxd", "purchase.getQuantity() = " + purchase.getQuantity());
        Log.i("kxd", "purchase.getSkus() = " + purchase.getSkus());
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.i("kxd", "purchase not completed, state = " + purchase.getPurchaseState());
            return;
        }
        String originalJson = purchase.getOriginalJson();
        Log.i("kxd", "originalJson = " + originalJson);
        try {
            JSONObject json = new JSONObject(originalJson);
            String obfuscatedAccountId = json.optString("obfuscatedAccountId", "");
            Log.i("kxd", "obfuscatedAccountId = " + obfuscatedAccountId);
            
            // The raw purchase JSON is sent Base64 encoded with Base64.DEFAULT, which inserts line
            // breaks, and the same encoded text is used in the signature, so both must stay in
            // step.
            String base64OriginalJson = new String(Base64.encode(originalJson.getBytes(), Base64.DEFAULT));
            Log.i("kxd", "base64OriginalJson = " + base64OriginalJson);

            Log.i("kxd", "getAppId == " + JallaRenAppInfo.getAppId(ac));
            Log.i("kxd", "getBundleId == " + JallaRenAppInfo.getBundleId(ac));
            Log.i("kxd", "getAppVersionCode == " + JallaRenAppInfo.getAppVersionCode(ac));
            String unsign;
            // The signed text joins the app secret with key and value pairs in a fixed order; with
            // account id "A1" it reads secret + "client_id" + appId + "client_package" + bundleId
            // + "client_version" + versionCode + "orderid" + "A1" + "originalJson" + base64, and
            // with an empty id the "orderid" pair is left out.
            if (obfuscatedAccountId.equals("")) {
                unsign = JallaRenAppInfo.getAppSecret(ac) + "client_id" + JallaRenAppInfo.getAppId(ac) + "client_package" + JallaRenAppInfo.getBundleId(ac) + "client_version" + JallaRenAppInfo.getAppVersionCode(ac) +"originalJson" + base64OriginalJson;
            } else {
                unsign = JallaRenAppInfo.getAppSecret(ac) + "client_id" + JallaRenAppInfo.getAppId(ac) + "client_package" + JallaRenAppInfo.getBundleId(ac) + "client_version" + JallaRenAppInfo.getAppVersionCode(ac) + "orderid" + obfuscatedAccountId + "originalJson" + base64OriginalJson;
            }
            // The hash of that text is sent as the request signature, so any change to the pair
            // order or key names must also be made where the request is checked.
            String sign = JallaRenMD5.upperCaseMd5(unsign);
            Log.i("kxd", "sign == " + sign + ", userid = " + googleUserid);
            JallaRenHttpsApi.getInstance().jallarenVerifyGoogleOrder(ac, googleUserid, obfuscatedAccountId, JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getBundleId(ac), JallaRenAppInfo.getAppVersionCode(ac), base64OriginalJson, sign, new JallaRenHttpsResult() {
                @Override
                public void result(String res) {
                    // A null response counts as failure -6, and the purchase stays unconsumed so a
                    // later history query can retry it.
                    if(res == null){
                        if (!JallaRenStatus.instance().isRefund) {
                            PrideVelImp.instance().getPrideVelListener().onPayFailed("-6", "res == null", "-6");
                        }
                        return;
                    }
                    
                    try {
                        JSONObject json = new JSONObject(res);
                        // Only a true status consumes the purchase; a false status or unreadable
                        // JSON leaves it owned and reports -6 along with a toast.
                        if (json.optBoolean("status")) {
                            // Consumption starts before success is reported and runs
                            // asynchronously; for an INAPP product it allows the same product to
                            // be bought again.
                            consumeProduct(purchase);
                            if (!JallaRenStatus.instance().isRefund) {
                                PrideVelImp.instance().getPrideVelListener().onPaySuccess();
                            } else {
                                refundSuccessCb.finish("success");
                            }

                            // The follow-up check uses the order id stored by the last
                            // startGooglePay call, so it runs only for a non-empty id and never in
                            // refund mode.
                            if (googleHyOrderId != null && !googleHyOrderId.equals("") && !JallaRenStatus.instance().isRefund) {
                                checkOrderSuccess(googleHyOrderId);
                            }
                        } else {
                            // Shows the server's message to the user and passes the same text on
                            // as the failure reason.
                            JallaRenToast.showMsg(ac, json.optString("message"));
                            if (!JallaRenStatus.instance().isRefund) {
                                PrideVelImp.instance().getPrideVelListener().onPayFailed("-6", json.optString("message"), "-6");
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        JallaRenToast.showMsg(ac, "google verify json error");
                        if (!JallaRenStatus.instance().isRefund) {
                            PrideVelImp.instance().getPrideVelListener().onPayFailed("-6", "google verify json error", "-6");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("kxd", "exception = " + e.toString());
        }
    }

    
    /**
     * Consumes the purchase by its token so the one-time product can be bought again; the listener
     * only reads the response code.
     */
    private void consumeProduct(Purchase purchase){

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                billingResult.getResponseCode();
            }
        };
        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Asks the server for the order's status and, when it succeeds, refreshes user info and sends
     * pay events with the stored googlePrice.
     */
    private void checkOrderSuccess(final String orderId) {
        // The signature joins the app secret with "app_id", "bundleId", "deviceid" and "order_id"
        // pairs in this order, and the device id sent in the request must be the one hashed here.
        String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac)+"app_id"+JallaRenAppInfo.getAppId(ac)+"bundleId"+JallaRenAppInfo.getBundleId(ac)+"deviceid"+ JallaRenDeviceInfo.getDeviceID(ac)+"order_id"+orderId);
        JallaRenHttpsApi.getInstance().jallarenCheckOrderStatus(ac, JallaRenDeviceInfo.getDeviceID(ac), JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getBundleId(ac), orderId,sign, new JallaRenHttpsResult() {
            @Override
            public void result(String res) {
                // A null or non-success response ends quietly, since the purchase has already been
                // reported as paid.
                if(res == null){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if(jsonObject.optBoolean("status")){

                        // num is read from the response's data object and chooses the extra event
                        // below.
                        int num = jsonObject.optJSONObject("data").optInt("num");
                        JallaRenAiHelperCtrl.instance().updateUserInfo();

                        // These pay events are sent for every successful check, whatever num is.
                        JallaRenAppsFlyerCtrl.instance().afEventPay(ac, googlePrice);
                        JallaRenFirebaseCtrl.instance().firebaseEventPay(ac, googlePrice);

                        // A num of 1, 2 or 3 sends a custom event named first_purchase,
                        // second_purchase or third_purchase to all three event controllers; any
                        // other value sends none.
                        if (num == 1){
                            Log.d("kxd", "上报首次付费");
                            JSONObject payEventData = new JSONObject();
                            try {
                                payEventData.put("event_name", "first_purchase");
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, payEventData);
                            JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, payEventData);
                            JallaRenFbEventCtrl.instance().fbZdyEvent(ac, payEventData);
                        } else if (num == 2){
                            Log.d("kxd", "上报二次付费");
                            JSONObject payEventData = new JSONObject();
                            try {
                                payEventData.put("event_name", "second_purchase");
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                            JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, payEventData);
                            JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, payEventData);
                            JallaRenFbEventCtrl.instance().fbZdyEvent(ac, payEventData);
                        } else if (num == 3){
                            Log.d("kxd", "上报三次付费");
                            JSONObject payEventData = new JSONObject();
                            try {
                                payEventData.put("event_name", "third_purchase");
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                            JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, payEventData);
                            JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, payEventData);
                            JallaRenFbEventCtrl.instance().fbZdyEvent(ac, payEventData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up several INAPP products and returns their currency and price to infoCb keyed by
     * product id; it needs initGoogle to have built billingClient, and the activity parameter is
     * not used.
     */
    public void getGoogleIapInfo(Activity activity, List<String> productIdList, JallaRenCommonCallBack infoCb) {
        
        BillingResult billingResult = billingClient.isFeatureSupported("fff");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("kxd", "showPrductList isFeatureSupported == OK");
            List<QueryProductDetailsParams.Product> goodsPurchase = new ArrayList<>();
            // Each id becomes its own INAPP product entry in a single query.
            for (String str : productIdList) {
                Log.d("kxd", "productId --- " + str);
                goodsPurchase.add(QueryProductDetailsParams.Product.newBuilder().setProductId(str).setProductType(BillingClient.ProductType.INAPP).build());
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(goodsPurchase).build();
            if (billingClient == null) {
                return;
            }
            
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {

                    Log.i("kxd", "google pay onProductDetailsResponse  ===== ");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                        // The library returns details only for ids it knows, so unknown ids are
                        // missing from the result rather than failing it.
                        List<ProductDetails> products = queryProductDetailsResult.getProductDetailsList();
                        Log.i("kxd", "google pay onProductDetailsResponse  ===== 1, " + products.size());

                        // Result shape, for example
                        // {"coins_100":{"currency":"USD","price":"0.99"}}; an empty detail list
                        // gives an empty object that is still passed to onSuccess.
                        JSONObject jsonData= new JSONObject();
                        Iterator<ProductDetails> it = products.iterator();
                        while (it.hasNext()) {
                            ProductDetails skuDetails = it.next();
                            Log.w("kxd", "getFormattedPrice = " +skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            Log.w("kxd", "getPriceCurrencyCode = " +skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            Log.w("kxd", "getPriceAmountMicros = " +skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());

                            Log.w("kxd", "getProductId = " +skuDetails.getProductId());
                            Log.w("kxd", "getProductType = " +skuDetails.getProductType());
                            Log.w("kxd", "getDescription = " +skuDetails.getDescription());
                            Log.w("kxd", "getTitle = " +skuDetails.getTitle());
                            Log.w("kxd", "getName = " +skuDetails.getName());

                            JSONObject json = new JSONObject();
                            try {
                                json.put("currency", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                // Only the dollar sign is removed, so "$0.99" becomes "0.99" while
                                // a price like "€1,09" stays as the library formatted it.
                                json.put("price", skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice().replace("$", ""));

                                jsonData.put(skuDetails.getProductId(), json);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        infoCb.onSuccess(jsonData);

                    } else {
                        Log.i("kxd", "google pay onSkuDetailsResponse  ===== " + billingResult.getResponseCode());
                        // A failed query is reported as -1 with the response code; the feature
                        // check below fails as -2.
                        infoCb.onFailed("-1", "onSkuDetailsResponse " + billingResult.getResponseCode(), "-1");
                    }
                }
            });
        } else {
            Log.d("kxd", "showPrductList isFeatureSupported == Not OK");
            infoCb.onFailed("-2", "showPrductList isFeatureSupported == Not OK", "-2");
        }
    }

}
