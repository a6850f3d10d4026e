/*
 * Opens the purchase screen for an order once its product has been queried. SkuQueryListener posts
 * it with runOnUiThread, and it reads the product details and currency code that listener stored
 * on the helper. A launch that is not OK ends the pay as a failure; an OK launch means the result
 * arrives later in the helper's purchasesUpdatedListener.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.zalbezo.tool.LogUtil;

class LaunchFlowTask implements Runnable {
    final SkuQueryListener queryListener;

    LaunchFlowTask(SkuQueryListener queryListener) {
        this.queryListener = queryListener;
    }

    @Override
    public void run() {
        LogUtil.d("repadload2 " + this.queryListener.orderId);
        // The profile id carries "currency$amount"; it is split again once the purchase is verified
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
        // The account id carries the server order id, which verifyPurchase later sends back as
        // ey_order_id.
        params.setSkuDetails(this.queryListener.callback.helper.skuDetails).setObfuscatedAccountId(this.queryListener.orderId).setObfuscatedProfileId(this.queryListener.callback.helper.currencyCode + "$" + this.queryListener.amount);
        BillingResult billingResult = this.queryListener.callback.helper.billingClient.launchBillingFlow(this.queryListener.callback.activity, params.build());
        LogUtil.d("billingResult1" + billingResult.getResponseCode());
        LogUtil.d("billingResult1" + billingResult.getDebugMessage());
        LogUtil.d("currency_code" + this.queryListener.callback.helper.currencyCode);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            this.queryListener.callback.helper.notifyFailure();
        }
    }
}
