/*
 * Builds a tip dialog with ok and cancel buttons. Once the listeners are set, create inflates the
 * "slg" or default tip layout according to EyouConfig's gameType, wires only the buttons that have
 * listeners, and returns the dialog without showing it. A wired tap is dropped when ButtonUtil
 * reports a fast repeat. Otherwise the button is disabled for good and the caller's listener gets
 * the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and must dismiss the dialog itself.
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

public class PasswordTipDialog extends Dialog {
	
	public PasswordTipDialog(Context context,int theme) {
		super(context,theme);
	}
	
	public static class Builder {
		private Context context;
		private PasswordTipDialog dialog;
		private View contentView;
		private TextView okButton;
		private TextView cancelButton;
		
		private DialogInterface.OnClickListener okListener;
		private DialogInterface.OnClickListener cancelListener;
		
		public Builder(Context context) {
			this.context = context;
		}

        /**
         * Listeners are read only inside create, so set them before calling it.
         */
        public Builder setOkListener(DialogInterface.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }
		public PasswordTipDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try{
				// Exceptions while creating the dialog, inflating or finding the buttons are
				// printed, and create continues with what was set up.
				dialog = new PasswordTipDialog(context,MResource.getIdByName(context, "style", "Dialog"));
                if (EyouConfig.getInstance(context).gameType.equals("slg")){
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_mimatip_slg_layout"), null);
                }else {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_mimatip_layout"), null);
                }
				dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
				okButton = contentView.findViewById(MResource.getIdByName(context, "id", "im_hide_ok"));
				cancelButton = contentView.findViewById(MResource.getIdByName(context, "id", "im_hide_cancel"));
			}catch(Exception e){
				e.printStackTrace();
			}
			if(okListener!=null){
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ButtonUtil.isFastDoubleClick(v.getId())){//是快速点击
							return;
						}else {
							// Disabling the button before calling out keeps a second tap from
							// reaching the listener, even one that slips past the fast-click
							// check.
							okButton.setClickable(false);
							okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			}
			if(cancelListener!=null){
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ButtonUtil.isFastDoubleClick(v.getId())){//是快速点击
							return;
						}else {
							cancelButton.setClickable(false);
							cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			}
			// The inflated view becomes the dialog's content; showing the dialog is left to the
			// caller.
			dialog.setContentView(contentView);
			
			return dialog;
		}
	}

}
