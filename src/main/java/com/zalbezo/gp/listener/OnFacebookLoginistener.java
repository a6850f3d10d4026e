/*
 * Three outcomes: success, cancel, or an error carrying its message.
 */
package com.zalbezo.gp.listener;

public interface OnFacebookLoginistener {
    void onSuccess();
    void onCancel();
    void onError(String msg);
}
