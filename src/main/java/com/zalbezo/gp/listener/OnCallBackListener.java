/*
 * Success or failure, each with a message; EyouPlatform uses it for openGoogleWebPay.
 */
package com.zalbezo.gp.listener;

public interface OnCallBackListener {
    void onSuccess(String msg);
    void onFaile(String msg);
}
