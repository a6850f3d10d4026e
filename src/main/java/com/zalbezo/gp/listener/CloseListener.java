/*
 * A single no-argument callback, onClose, reporting that something closed.
 */
package com.zalbezo.gp.listener;

public interface CloseListener {
    void onClose();
}
