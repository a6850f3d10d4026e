/*
 * Callbacks for failure or data, both with purchase status and banner URL, plus a message and
 * init.
 */
package com.zalbezo.gp.listener;

public interface DataListener {
    void onFailure(String purchaseStatus, String bannerUrl);
    void onData(String purchaseStatus, String bannerUrl);
    void onMessage(String msg);
    void onInit();
}
