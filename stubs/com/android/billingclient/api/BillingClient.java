// Stand-in for Google Play Billing's BillingClient (not the real library): answers unpaid by default
// (a billing flow ends USER_CANCELED, no purchases); products come from a static catalogue a
// test fills with addProduct; only test code may set `paid`, then a flow returns a PURCHASED Purchase.
// Callbacks run synchronously on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** Products the store knows (filled by a test). */
    public static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    /** Purchases made and not yet consumed (the "device" store). */
    public static final List<Purchase> owned = new ArrayList<>();
    /** Test code only: true makes a billing flow end in a PURCHASED purchase. */
    public static boolean paid = false;
    private static int orders = 0;

    public static void addProduct(String id, String title, String formattedPrice, String currency, long micros) {
        catalogue.put(id, new ProductDetails(id, ProductType.INAPP, title, formattedPrice, currency, micros));
    }

    /** Empties the catalogue and the store and switches back to unpaid. */
    public static void reset() {
        catalogue.clear();
        owned.clear();
        paid = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails d = catalogue.get(p.productId);
            if (d != null && d.getProductType().equals(p.productType)) {
                found.add(d);
            }
        }
        l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails d = params.products.get(0).productDetails;
        Log.d("kxd", "billing stand-in: flow for " + d.getProductId() + ", paid = " + paid);
        if (!paid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        for (Purchase p : owned) {
            if (p.getSkus().contains(d.getProductId())) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                return new BillingResult(BillingResponseCode.OK);
            }
        }
        orders++;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA.0000-0000-0000-" + orders);
            json.put("packageName", activity.getPackageName());
            json.put("productId", d.getProductId());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", "token-" + orders + "-" + System.nanoTime());
            json.put("quantity", 1);
            json.put("obfuscatedAccountId", params.accountId);
            json.put("obfuscatedProfileId", params.profileId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Purchase purchase = new Purchase(json.toString(), "");
        owned.add(purchase);
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                it.remove();
                code = BillingResponseCode.OK;
            }
        }
        Log.d("kxd", "billing stand-in: consume " + params.purchaseToken + " -> " + code);
        l.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }
}
