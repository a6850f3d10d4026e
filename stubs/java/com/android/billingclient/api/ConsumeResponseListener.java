/* Stand-in for Google Play Billing (Billing 3 shape), which cannot be had here: see BillingClient. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
