/*
 * Builds a tip dialog with an ok and a cancel button through a builder. Listeners are set first;
 * then create picks the "slg" or default layout from EyouConfig's gameType, wires each button that
 * has a listener, and returns the dialog without showing it. A wired tap first passes ButtonUtil's
 * fast-click check, then disables its button and hands the dialog with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to the caller's listener, which decides whether to dismiss it.
 */
package com.zalbezo.floats.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;

public class BindTipDialog extends Dialog {

    public BindTipDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private BindTipDialog dialog;
        private View contentView;
        private TextView okButton;
        private TextView cancelButton;

        private DialogInterface.OnClickListener okListener;
        private DialogInterface.OnClickListener cancelListener;

        /**
         * This context serves both to inflate the view and to look up every theme, layout and id
         * by name through MResource.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must be called before create, since create reads the listeners only once, when it wires
         * the buttons.
         */
        public Builder setOkListener(DialogInterface.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public BindTipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // Any exception while building the dialog, inflating or finding the buttons is
                // printed, not thrown, and create goes on with what was set up.
                dialog = new BindTipDialog(context, MResource.getIdByName(context, "style", "Dialog"));

                if (EyouConfig.getInstance(context).gameType.equals("slg")) {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_bindtip_slg_layout"), null);
                } else {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_bindtip_layout"), null);
                }

                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                okButton = contentView.findViewById(MResource.getIdByName(context, "id", "im_hide_ok"));
                cancelButton = contentView.findViewById(MResource.getIdByName(context, "id", "im_hide_cancel"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (okListener != null) {
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonUtil.isFastDoubleClick(v.getId())) {
                            return;
                        } else {
                            // The button stays unclickable for the life of this dialog, so a
                            // second tap can't fire the listener twice; nothing here dismisses the
                            // dialog.
                            okButton.setClickable(false);
                            okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }
            if (cancelListener != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonUtil.isFastDoubleClick(v.getId())) {
                            return;
                        } else {
                            cancelButton.setClickable(false);
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }
            // The inflated view becomes the dialog's content; showing it is left to the caller.
            dialog.setContentView(contentView);

            return dialog;
        }
    }

}
