/*
 * Adds a result callback with an id and name to the inherited notifyLoginDialogShow.
 */
package com.zalbezo.gp.listener;

public interface DialogListener extends OnDialogShowListener {
    void onResult(String id, String name);
}
