/*
 * Request id with recipients, cancel, or error; InviteAdapter passes it to FacebookManager.
 */
package com.zalbezo.gp.listener;

import java.util.List;

public interface OnFacebookInviteListener {
    void onSuccess(String requestId, List<String> recipients);
    void onCancel();
    void onError(String msg);
}
