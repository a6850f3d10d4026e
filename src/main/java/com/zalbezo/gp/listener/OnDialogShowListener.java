/*
 * A single no-argument callback, notifyLoginDialogShow, which DialogListener inherits.
 */
package com.zalbezo.gp.listener;

public interface OnDialogShowListener {
    void notifyLoginDialogShow();
}
