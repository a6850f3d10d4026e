/*
 * Takes the product details for a new order, keeps the order id and amount from OrderCallback, and
 * hands over to LaunchFlowTask on the main thread.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.List;

class SkuQueryListener implements SkuDetailsResponseListener {
    final OrderCallback callback;
    final String orderId;
    final String amount;

    SkuQueryListener(OrderCallback callback, String orderId, String amount) {
        this.callback = callback;
        this.orderId = orderId;
        this.amount = amount;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        LogUtil.d("querypurchases 准备开始查询商品详情");
        // Code 0 is OK. An error or empty list ends the pay as a failure.
        if (billingResult.getResponseCode() == 0 && list != null && !list.isEmpty()) {
            // Only the first product is used. Its currency code goes to the helper and to shared
            // preferences under currency_code, and LaunchFlowTask reads both helper fields.
            callback.helper.currencyCode = list.get(0).getPriceCurrencyCode();
            SharedPreferencesUtils.setParam(callback.activity, "currency_code", callback.helper.currencyCode);
            callback.helper.skuDetails = list.get(0);
            callback.activity.runOnUiThread(new LaunchFlowTask(this));
        } else {
            callback.helper.notifyFailure();
        }
    }
}
