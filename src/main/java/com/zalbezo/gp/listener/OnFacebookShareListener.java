/*
 * Success or cancel with no data, or an error with its message.
 */
package com.zalbezo.gp.listener;

public interface OnFacebookShareListener {
    void onSuccess();
    void onCancel();
    void onError(String msg);
}
