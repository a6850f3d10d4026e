/*
 * One success callback with a status string; EyouPlatform forwards it for getBindStatus.
 */
package com.zalbezo.gp.listener;

public interface OnBindStatusListener {
    void onSuccess(String status);
}
