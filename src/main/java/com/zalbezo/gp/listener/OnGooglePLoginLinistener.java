/*
 * Success with a Google id and email, an error message, or cancel.
 */
package com.zalbezo.gp.listener;

public interface OnGooglePLoginLinistener {
    void onSuccess(String googleId, String email);
    void onError(String msg);
    void onCancel();
}
