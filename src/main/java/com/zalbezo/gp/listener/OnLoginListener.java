/*
 * Login outcome: a uid on success, a message on failure.
 */
package com.zalbezo.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String uid);
    void onLoginFailed(String msg);
}
