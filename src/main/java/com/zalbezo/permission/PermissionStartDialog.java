/*
 * Shows a full-screen start dialog that cannot be cancelled and asks for external storage access
 * before the caller continues. The constructor builds and shows the dialog at once. Its next
 * button runs the storage request through PermissionRequester, while its close button reports
 * success to the listener straight away. A grant goes through onPermissionGranted, which tells the
 * listener, stores PermissionFail as false and dismisses. A denial finishes the activity and kills
 * the process. The back key opens a separate exit dialog whose negative button also kills the
 * process.
 */
package com.zalbezo.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.List;

public class PermissionStartDialog {
    private Activity activity;
    private Dialog dialog;
    private OnPermissionListener permissionListener;
    /**
     * Created once in showDialog and reused on every back press; showExitDialog does nothing while
     * this is still null.
     */
    private MaterialDialog exitDialog;
    private ImageView logoSmall;
    private ImageView logo;
    TextView closeButton;

    /**
     * The permissions parameter is never read; the storage permissions requested are fixed in
     * requestPermissions.
     */
    public PermissionStartDialog(Activity activity, OnPermissionListener listener, String[] permissions) {
        this.activity = activity;
        this.permissionListener = listener;
        // The dialog is built and shown inside the constructor, so the activity must be able to
        // show a window at the moment this object is created.
        showDialog();
    }

    /**
     * The field is cleared after dismissing, so later calls do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showDialog() {
        // Style, layout, view and string ids are all looked up by name through MResource, so every
        // name used in this class must exist in the app's resources.
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_permission_start"));
        dialog.setCancelable(false);
        // keyListener is a field initializer, and those run before the constructor body, so it is
        // already set when the constructor calls showDialog.
        dialog.setOnKeyListener(keyListener);
        int flag;
        // IMMERSIVE_STICKY exists only from KitKat (API 19). There it keeps both bars hidden and
        // lets a swipe reveal them only briefly. Older versions get LOW_PROFILE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flag =
                    View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // The flags are put on the decor view before show, so the dialog appears with the bars
        // already hidden.
        dialog.getWindow().getDecorView().setSystemUiVisibility(flag);
        dialog.setCancelable(false);
        exitDialog = new MaterialDialog(activity);
        RelativeLayout nextButton = dialog.findViewById(MResource.getIdByName(activity, "id", "btn_next"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });
        // Closing skips the permission request entirely but still reports success to the listener.
        closeButton = dialog.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionListener.onSuccess();
                dialog.dismiss();
            }
        });
        logoSmall = dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo_sm"));
        logo = dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));
        // Both logos stay visible only when the zalbezo_type string contains the substring eyou.
        // Otherwise they become INVISIBLE, which hides them but keeps their layout space.
        String eyouTypes = activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_type"));
        if (!eyouTypes.contains("eyou")) {
            logoSmall.setVisibility(View.INVISIBLE);
            logo.setVisibility(View.INVISIBLE);
        }
        dialog.show();
    }

    /**
     * Reached from the grant callback. The listener is null-checked, and PermissionFail is stored
     * as false before the dialog is dismissed.
     */
    public void onPermissionGranted() {
        if (permissionListener != null) {
            permissionListener.onSuccess();
        }
        SharedPreferencesUtils.setParam(activity, "PermissionFail", false);
        dismiss();
    }

    /**
     * The storage permissions are fixed here, and every text the requester may show (denial,
     * cancel, settings, rationale, resume) is read from string resources.
     */
    private void requestPermissions() {
        PermissionRequester requester = PermissionRequester.getInstance(activity);
        requester.request(
                new PermissionBuilder.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setDeniedMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
                        .setCancelText(activity.getString(MResource.getIdByName(activity, "string", "permission_cancel")))
                        .setSettingText(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")))
                        .setRationaleMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_rationale")))
                        .setResumeText(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")))
                        .build(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LogUtil.d("onGranted");
                        onPermissionGranted();
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        LogUtil.d("onDenied");
                        // finish is requested first. The kill then goes through runOnUiThread,
                        // which runs the Runnable at once when already on the UI thread and posts
                        // it otherwise.
                        activity.finish();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }
                });
    }

    /**
     * The same MaterialDialog is set up again on each back press. The positive button only closes
     * it and leaves the start dialog in place.
     */
    private void showExitDialog() {
        if (exitDialog != null) {
            exitDialog
                    .setCanceledOnTouchOutside(true)
                    .setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_tip")))
                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")))
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(
                            activity.getString(MResource.getIdByName(activity, "string", "exit_positive_button")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitDialog.dismiss();
                                }
                            })
                    .setNegativeButton(
                            activity.getString(MResource.getIdByName(activity, "string", "exit_negative_button")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitDialog.dismiss();
                                    // Unlike the denial path, this kills the process without
                                    // finishing the activity first.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
            exitDialog.show();
        }
    }

    /**
     * Each tap starts a new request through requestPermissions.
     */
    private void onNextClicked() {
        requestPermissions();
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A repeat count of 0 keeps a held back key from reopening the exit dialog. Returning
            // false leaves the event unconsumed, but the dialog is not cancelable, so it stays
            // open.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                showExitDialog();
            }
            return false;
        }
    };
}
