/*
 * request stores the options and callback and collects the ungranted permissions. If none are
 * missing it answers onGranted at once; otherwise it starts AcpActivity. start,
 * onRequestPermissionsResult and onActivityResult then carry the flow from inside that activity:
 * rationale, system request, denied dialog, app settings and recheck. Every path ends in finish,
 * which clears the callback and closes the activity. The methods are synchronized because they all
 * share options, callback, deniedPermissions and activity.
 */
package com.zalbezo.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the permissions, asks for the missing ones through AcpActivity (with a rationale first
 * when the system wants one), offers the app settings after a denial, then tells the callback.
 */
class PermissionManager {
    /**
     * Tell the permission answer apart from the return from settings; the two values must differ.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x38;
    private static final int REQUEST_CODE_SETTING = 0x39;
    private final Context context;
    private final PermissionService service = new PermissionService();
    private final List<String> deniedPermissions = new ArrayList<>();
    private PermissionBuilder options;
    private PermissionCallback callback;
    private Activity activity;

    PermissionManager(Context context) {
        this.context = context;
    }

    synchronized void request(PermissionBuilder options, PermissionCallback callback) {
        this.options = options;
        this.callback = callback;
        // Collected before deciding, so a request with everything already granted completes
        // without opening any activity.
        collectDenied();
        if (deniedPermissions.isEmpty()) {
            finish(true);
            return;
        }
        Intent intent = new Intent(context, AcpActivity.class);
        // NEW_TASK is required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void collectDenied() {
        // Cleared first, so a second check after settings holds only what is still missing.
        deniedPermissions.clear();
        for (String permission : options.permissions) {
            if (service.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
    }

    synchronized void start(Activity activity) {
        this.activity = activity;
        boolean rationale = false;
        for (String permission : deniedPermissions) {
            // One permission that needs a rationale is enough to show the dialog for the whole
            // batch.
            rationale |= service.shouldShowRationale(activity, permission);
        }
        // Every ungranted permission is asked for in one request, including those that need no
        // rationale.
        final String[] asked = deniedPermissions.toArray(new String[0]);
        if (!rationale) {
            service.requestPermissions(activity, asked, REQUEST_CODE_PERMISSION);
            return;
        }
        // The dialog is not cancelable and has only the resume button, so the request always
        // follows it.
        new AlertDialog.Builder(activity).setMessage(options.rationaleMessage).setCancelable(false)
                .setPositiveButton(options.resumeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        service.requestPermissions(PermissionManager.this.activity, asked, REQUEST_CODE_PERMISSION);
                    }
                }).show();
    }

    synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, and results that arrive after finish has cleared the callback, are
        // ignored.
        if (requestCode != REQUEST_CODE_PERMISSION || callback == null) return;
        final List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // grantResults lines up with permissions by index; for example, {A, B} with {GRANTED,
            // DENIED} gives denied {B}.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        if (denied.isEmpty()) {
            finish(true);
            return;
        }
        new AlertDialog.Builder(activity).setMessage(options.deniedMessage).setCancelable(false)
                .setNegativeButton(options.cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps only the permissions that were just refused, so onDenied lists
                        // exactly those.
                        deniedPermissions.retainAll(denied);
                        finish(false);
                    }
                })
                .setPositiveButton(options.settingText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        // The return from settings comes back through onActivityResult with
                        // REQUEST_CODE_SETTING.
                        activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
                    }
                }).show();
    }

    /** Back from the app settings: what is still missing decides the answer. */
    synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SETTING || callback == null) return;
        // resultCode is not used; the permissions are checked again, and whatever is still missing
        // decides the answer.
        collectDenied();
        finish(deniedPermissions.isEmpty());
    }

    private void finish(boolean granted) {
        // The callback is cleared before it is called, so a late result cannot finish twice;
        // onDenied receives a copy, because the next request clears the list.
        PermissionCallback done = callback;
        callback = null;
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        if (granted) {
            done.onGranted();
        } else {
            done.onDenied(new ArrayList<>(deniedPermissions));
        }
    }
}
