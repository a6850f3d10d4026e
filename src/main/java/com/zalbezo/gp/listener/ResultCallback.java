/*
 * Completion carries serverId, roleId, sdkUid and token; failure carries one message.
 */
package com.zalbezo.gp.listener;

public interface ResultCallback {
    void onComplete(String serverId, String roleId, String sdkUid, String token);
    void onFaile(String msg);
}
