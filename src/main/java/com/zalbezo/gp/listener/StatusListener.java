/*
 * Status reporting: onStatus with a code alone, onDetails with code plus info.
 */
package com.zalbezo.gp.listener;

public interface StatusListener {
    void onStatus(String code);
    void onDetails(String code, String info);
}
