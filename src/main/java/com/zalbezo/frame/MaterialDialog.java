/*
 * Collects title, message, button texts and click listeners in fields, then builds an AlertDialog
 * from them on the first show and keeps it for reuse. Setter calls only take effect before that
 * first show, except canceledOnTouchOutside, which is applied again on every show.
 */
package com.zalbezo.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * A message dialog with up to two buttons, set up with chained setters and shown with show().
 */
public class MaterialDialog {
    private final Context context;
    private AlertDialog dialog;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private boolean canceledOnTouchOutside;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MaterialDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    /** Builds the dialog on the first call; later calls show that same one again. */
    public void show() {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // A button is added only when its text was set; the builder gets a null listener because
        // the real one is attached after show.
        if (positiveText != null) builder.setPositiveButton(positiveText, null);
        if (negativeText != null) builder.setNegativeButton(negativeText, null);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        // AlertDialog creates its buttons during show, so getButton is usable only now. A
        // View.OnClickListener on the button replaces the automatic dismiss, so the listener has
        // to call dismiss itself to close the dialog.
        if (positiveText != null) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        if (negativeText != null) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
    }

    public void dismiss() {
        // Does nothing if show has never been called.
        if (dialog != null) dialog.dismiss();
    }
}
