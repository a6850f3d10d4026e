/*
 * Two string callbacks: onSuccess with a result, onChange with a message.
 */
package com.zalbezo.gp.listener;

public interface ResultListener {
    void onSuccess(String result);
    void onChange(String msg);
}
