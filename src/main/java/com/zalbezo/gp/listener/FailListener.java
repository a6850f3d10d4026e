/*
 * Two outcomes: a failure with no detail, or success carrying a JSON string.
 */
package com.zalbezo.gp.listener;

public interface FailListener {
    void onFaile();
    void onSuccess(String json);
}
