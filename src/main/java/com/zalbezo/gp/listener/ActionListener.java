/*
 * Three no-argument callbacks for an action stopping, resetting and starting.
 */
package com.zalbezo.gp.listener;

public interface ActionListener {
    void onStop();
    void onReset();
    void onStart();
}
