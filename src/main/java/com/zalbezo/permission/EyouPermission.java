/*
 * Creates one shared instance on first use and checks the external storage read and write
 * permissions through AndPermission. When both are already granted, the listener's onSuccess runs
 * at once. Otherwise a PermissionStartDialog is created with the activity, the listener and the
 * permission list. With a null listener, nothing is done in either case.
 */
package com.zalbezo.permission;

import android.Manifest;
import android.app.Activity;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.yanzhenjie.permission.AndPermission;

public class EyouPermission {
    private static EyouPermission instance;
    private Activity mActivity;

    private PermissionStartDialog startSelectionDialog;

    private static OnPermissionListener onPermissionListener;

    public static EyouPermission init() {
        if (instance == null) {
            synchronized (EyouPermission.class) {
                if (instance == null) {
                    instance = new EyouPermission();
                }
            }
        }
        return instance;
    }

    public void showPermissionDialog(final Activity activity, final OnPermissionListener onPermissionListener) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The permissions count as granted only when every permission in the array is held.
        if (AndPermission.hasPermissions(activity, permissions)) {
            if (onPermissionListener != null) {
                onPermissionListener.onSuccess();
            }
        } else {
            if (onPermissionListener != null) {
                startSelectionDialog = new PermissionStartDialog(activity, onPermissionListener, permissions);
            }
        }

    }
}
