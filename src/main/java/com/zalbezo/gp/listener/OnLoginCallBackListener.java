/*
 * Success carries a uid, failure a code and message; RegisterDialog receives registration results
 * this way.
 */
package com.zalbezo.gp.listener;

public interface OnLoginCallBackListener {
    void onSuccess(String uid);
    void onFaile(String code, String msg);
}
