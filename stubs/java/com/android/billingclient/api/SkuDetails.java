/* Stand-in for Google Play Billing (Billing 3 shape), which cannot be had here: see BillingClient. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String currency;

    SkuDetails(String sku, String price, String currency) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }
}
