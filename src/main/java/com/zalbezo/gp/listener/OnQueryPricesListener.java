/*
 * Delivers a productId with its price and currencyCode, or a failure message.
 */
package com.zalbezo.gp.listener;

public interface OnQueryPricesListener {
    void onSuccess(String productId, String price, String currencyCode);
    void onFaile(String msg);
}
