/* Stand-in for Google Play Billing (Billing 3 shape), which cannot be had here: see BillingClient. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String packageName;
    private final String sku;
    private final String token;
    private final AccountIdentifiers identifiers;

    Purchase(String packageName, String sku, String token, AccountIdentifiers identifiers) {
        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
        this.identifiers = identifiers;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return token;
    }

    /**
     * This stub never returns null here, even with no account or profile id; Play Billing returns
     * null then.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return identifiers;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public BillingResult getBillingResult() {
            return result;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
