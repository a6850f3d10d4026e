/*
 * Each text form ends in a short Toast made with the given context; the int forms resolve a string
 * resource first, and the name forms look it up through MResource. The show form with a
 * SuccessListener pairs a toast with a delayed main-thread callback. showButtonDialog uses
 * MaterialDialog for an OK/cancel confirm in which only OK reaches the listener.
 */
package com.zalbezo.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnButtonDialogListener;
import com.zalbezo.gp.listener.SuccessListener;

/**
 * The SDK's toasts, by text, by string id or by string name.
 */
public class EyouToast {
    /**
     * Matches the two-second LENGTH_SHORT duration, so the listener fires about when the toast
     * goes away.
     */
    private static final long SHORT_DELAY = 2000;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    /** Shows the toast, then tells the listener once it has been shown. */
    public static void show(Context context, int resId, final SuccessListener listener) {
        showToast(context, resId);
        // Bound to the main looper, so onSuccess runs on the UI thread 2000 ms after the call,
        // whichever thread made it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        }, SHORT_DELAY);
    }

    /**
     * The long duration is the only difference from showToast.
     */
    public static void showLoginToast(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
    }

    public static void showToRes(Context context, String name) {
        showToast(context, MResource.getIdByName(context, "string", name));
    }

    public static void showToRes(Context context, String name, String extra) {
        // The named string and the extra are joined by a single space; for example, "Level" and
        // "5" give "Level 5".
        showToast(context, context.getString(MResource.getIdByName(context, "string", name)) + " " + extra);
    }

    /** A confirm dialog with the named string; OK tells the listener. */
    public static void showButtonDialog(Activity activity, String name, final OnButtonDialogListener listener) {
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setMessage(activity.getString(MResource.getIdByName(activity, "string", name)))
                .setPositiveButton(activity.getString(android.R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onSuccess();
                    }
                })
                .setNegativeButton(activity.getString(android.R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog, and the listener hears nothing.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
