/*
 * Wraps the platform calls that check permissions, request them and decide whether to show a
 * rationale. checkPermission chooses its checking API from the device's Android level and the
 * app's targetSdkVersion, and returns the integer result of that check.
 */
package com.zalbezo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

class PermissionService {

    int checkPermission(Context context, String permission) {
        int result;

        int targetSdkVersion;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;

            // On a device at M or above, an app targeting below M gets its permissions at install
            // time, but they can be revoked through app ops. PermissionChecker also consults app
            // ops and can return PERMISSION_DENIED_APP_OP, which ContextCompat alone would not
            // report.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    Log.i("AcpService", "targetSdkVersion >= Build.VERSION_CODES.M");
                    result = ContextCompat.checkSelfPermission(context, permission);
                } else {
                    result = PermissionChecker.checkSelfPermission(context, permission);
                }
            } else {
                result = ContextCompat.checkSelfPermission(context, permission);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be found, the check falls back to
            // ContextCompat.
            e.printStackTrace();
            result = ContextCompat.checkSelfPermission(context, permission);
        }

        return result;
    }


    void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    boolean shouldShowRationale(Activity activity, String permission) {
        // Returns true after the user has denied the permission without choosing not to be asked
        // again. It returns false before the first request.
        boolean rational = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        Log.i("AcpService", "shouldShowRational = " + rational);
        return rational;
    }
}
