/*
 * One no-argument success callback for a button dialog.
 */
package com.zalbezo.gp.listener;

public interface OnButtonDialogListener {
    void onSuccess();
}
