/* Stand-in for Google Play Billing (Billing 3 shape), which cannot be had here: see BillingClient. */
package com.android.billingclient.api;

public class ConsumeParams {
    private final String token;

    ConsumeParams(String token) {
        this.token = token;
    }

    public String getPurchaseToken() {
        return token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder setPurchaseToken(String token) {
            this.token = token;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(token);
        }
    }
}
