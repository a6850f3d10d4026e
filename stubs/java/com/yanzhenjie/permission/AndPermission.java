/*
 * Stand-in for the AndPermission library (com.yanzhenjie.permission), which is not served by a
 * registry: a small working replacement with the one member this project calls.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndPermission {
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
