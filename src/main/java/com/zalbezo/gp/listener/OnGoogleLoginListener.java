/*
 * Success with a uid and an isNew string, or failure with a message.
 */
package com.zalbezo.gp.listener;

public interface OnGoogleLoginListener {
    void onSuccessful(String uid, String isNew);
    void onFailed(String msg);
}
