/*
 * Two argument-free callbacks, onSuccess and onFaile, that carry no data either way.
 */
package com.zalbezo.gp.listener;

public interface OnIMLoadingListener {
    void onSuccess();
    void onFaile();
}
