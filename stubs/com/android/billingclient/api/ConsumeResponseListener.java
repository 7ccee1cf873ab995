// Stand-in for Google Play Billing's ConsumeResponseListener (not the real library): consume result.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
