/*
 * Login outcome with userId and cpSign; AccountSwitchLogin and LoginManager2 report through it.
 */
package com.zalbezo.gp.listener;

public interface OnSLGLoginListener {
    void onLoginSuccessful(String userId, String cpSign);
    void onLoginFailed(String msg);
}
