/*
 * Builds a message dialog from a layout resource looked up by name, with a positive button and an
 * optional cancel button. The caller sets the message and listeners on LanguageDialogBuilder and
 * then calls create. create inflates the layout, fills the message view and wires up the buttons.
 * A click is dropped when ButtonUtil reports a fast double click for that view id; otherwise the
 * listener receives the dialog and the matching DialogInterface button constant. The builder keeps
 * the created dialog and its views in fields, so calling create again replaces them.
 */
package com.zalbezo.lang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class LanguageDialogBuilder {
        private Context context;
        private String message;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private View dialogView;
        private TextView positiveButton;
        private TextView cancelButton;
        private TextView messageView;
        private CustomDialog dialog;

        /**
         * Only stores the context; nothing is inflated or looked up until create.
         */
        public LanguageDialogBuilder(Context context) {
            this.context = context;
        }


        public LanguageDialogBuilder setPositiveButton(DialogInterface.OnClickListener onClickListener) {
            this.positiveListener = onClickListener;
            return this;
        }

        public LanguageDialogBuilder setNegativeButton(DialogInterface.OnClickListener onClickListener) {
            this.negativeListener = onClickListener;
            return this;
        }

        /**
         * Must be called before create, because the text is copied into the message view only
         * once, during create.
         */
        public LanguageDialogBuilder setMessage(String paramString) {
            this.message = paramString;
            return this;
        }

        public CustomDialog create() {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater localLayoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            try {
                this.dialog = new CustomDialog(this.context, MResource.getIdByName(context, "style", "Dialog"));

                // Neither a touch outside nor the back key closes the dialog. The click handlers
                // only call the listeners, so closing the dialog is left to those listeners.
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setCancelable(false);

                // Inflated without a parent, so the root view's size comes from the LayoutParams
                // passed on the next line.
                this.dialogView = localLayoutInflater.inflate(MResource.getIdByName(this.context, "layout", "dialog_show_layout"), null);
                this.dialog.addContentView(this.dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                this.positiveButton = (TextView) this.dialogView.findViewById(MResource.getIdByName(this.context, "id", "positiveButton"));
                this.cancelButton = (TextView) this.dialogView.findViewById(MResource.getIdByName(this.context, "id", "cancelButton"));
                this.messageView = (TextView) this.dialogView.findViewById(MResource.getIdByName(this.context, "id", "message"));
                this.messageView.setText(this.message);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            // Without a positive listener the positive button stays visible, but tapping it does
            // nothing.
            if (positiveListener != null) {
                this.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonUtil.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // Without a negative listener the cancel button is hidden, which leaves only the
            // positive button.
            if (negativeListener != null) {

                this.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonUtil.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            this.dialog.setContentView(this.dialogView);
            return this.dialog;
        }
    }
}
