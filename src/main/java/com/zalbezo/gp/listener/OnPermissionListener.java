/*
 * A single onSuccess callback; there is no method for failure or denial.
 */
package com.zalbezo.gp.listener;

public interface OnPermissionListener {
    void onSuccess();
}
