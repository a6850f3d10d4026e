/*
 * Success status or failure message; EyouPlatform forwards it for all three bind calls.
 */
package com.zalbezo.gp.listener;

public interface OnBindListener {
    void onSuccess(String status);
    void onFaile(String msg);
}
