/*
 * Stand-in for Google Play Billing's BillingClient (Billing 3 shape), which cannot be had here.
 * It connects at once, reports every feature supported, answers SKU details from the product list
 * that the run sets (setProduct), and answers unpaid: a billing flow ends USER_CANCELED and
 * queryPurchases is empty, unless a test's own call sets the next purchase (payNextFlow) or an
 * owned purchase (addOwnedPurchase). Consume answers OK for a known token. Answers arrive on the
 * main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNextFlow;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    /** The run's product list: one SKU with its price and currency. */
    public static synchronized void setProduct(String sku, String price, String currency) {
        products.put(sku, new SkuDetails(sku, price, currency));
    }

    /** A test's own call: the next billing flow is paid. */
    public static synchronized void payNextFlow() {
        payNextFlow = true;
    }

    /**
     * A test's own call: the user owns this SKU, bought outside a flow of this run (a
     * pre-registration reward has no account or profile id).
     */
    public static synchronized Purchase addOwnedPurchase(String packageName, String sku, String accountId, String profileId) {
        Purchase p = new Purchase(packageName, sku, UUID.randomUUID().toString(), new AccountIdentifiers(accountId, profileId));
        owned.add(p);
        return p;
    }

    /** Forgets products and purchases. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        payNextFlow = false;
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        MAIN.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every feature answers OK while connected, where Play Billing answers FEATURE_NOT_SUPPORTED
     * for features the device lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /**
     * The type is ignored, so all owned items come back, where Play Billing returns only that
     * type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                if (products.containsKey(sku)) found.add(products.get(sku));
            }
        }
        MAIN.post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = new ArrayList<>();
        final int code;
        synchronized (BillingClient.class) {
            if (payNextFlow) {
                payNextFlow = false;
                Purchase p = new Purchase(context.getPackageName(), params.skuDetails.getSku(), UUID.randomUUID().toString(),
                        new AccountIdentifiers(params.accountId, params.profileId));
                owned.add(p);
                bought.add(p);
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.USER_CANCELED;
            }
        }
        MAIN.post(() -> listener.onPurchasesUpdated(new BillingResult(code), code == BillingResponseCode.OK ? bought : null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(p);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final int result = code;
        MAIN.post(() -> l.onConsumeResponse(new BillingResult(result), params.getPurchaseToken()));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No checks here, where Play Billing's build throws without a listener or
         * enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String IN_APP_ITEMS_ON_VR = "inAppItemsOnVr";
    }
}
