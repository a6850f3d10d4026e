/*
 * Callback pair with argument-free onSuccess and onFaile, reporting only the outcome.
 */
package com.zalbezo.gp.listener;

public interface OnGooglePayListener {
    void onSuccess();
    void onFaile();
}
