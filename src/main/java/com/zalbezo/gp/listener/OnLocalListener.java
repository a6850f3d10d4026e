/*
 * Reports success with a continentId string, or failure with a code string.
 */
package com.zalbezo.gp.listener;

public interface OnLocalListener {
    void onSuccess(String continentId);
    void onFaile(String code);
}
