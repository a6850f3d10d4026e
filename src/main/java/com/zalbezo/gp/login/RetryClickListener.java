/*
 * Retry button handler for the network-error dialog: it dismisses the manager's dialog, then
 * resends device sign-in with the failed request's context, action and listener.
 */
package com.zalbezo.gp.login;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {

    final AndroidIdLoginCallback callback;

    RetryClickListener(AndroidIdLoginCallback androidIdLoginCallback) {
        callback = androidIdLoginCallback;
    }

    @Override
    public void onClick(View view) {
        callback.loginManager.dialog.dismiss();
        AndroidIdLoginCallback callback1 = callback;
        callback1.loginManager.loginWithAndroidId( callback1.context, callback1.action, callback1.listener);
    }
}
