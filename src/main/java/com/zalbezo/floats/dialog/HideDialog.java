/*
 * Builds a confirm/cancel dialog whose layout depends on the configured game type, with "slg"
 * choosing its own layout. The Builder stores the two click listeners. create() then inflates the
 * layout, finds both buttons, and wires each button only if its listener was set. A click that
 * counts as a fast double click is ignored. Otherwise the button becomes unclickable and its
 * listener receives the dialog with BUTTON_POSITIVE or BUTTON_NEGATIVE.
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

public class HideDialog extends Dialog{

	public HideDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	public static class Builder {
		private Context context;
		private TextView okButton;
		private TextView cancelButton;
		private OnClickListener okListener;
		private OnClickListener cancelListener;
		private View contentView;
		/**
		 * This is kept as a field so the click handlers can pass the built dialog to the
		 * listeners.
		 */
		private HideDialog dialog;
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOkListener(DialogInterface.OnClickListener listener) {
			this.okListener = listener;
			return this;
		}
		
		public Builder setCancelListener(DialogInterface.OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}

		/**
		 * The listeners are read here when the buttons are wired, so the setters must be called
		 * before create().
		 */
		public HideDialog create() {
			// instantiate the dialog with the custom Theme
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Resource and config failures are caught and printed, and create() carries on after
			// them.
			try {
				dialog = new HideDialog(context,MResource.getIdByName(context, "style", "Dialog"));
				if(EyouConfig.getInstance(context).gameType.equals("slg")){
					contentView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_hide_slg_layout"), null);
				}else{
					contentView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_hide_layout"), null);
				}
				dialog.addContentView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				okButton = contentView.findViewById(MResource.getIdByName(context, "id", "im_hide_ok"));
				cancelButton = contentView.findViewById(MResource.getIdByName(context, "id", "im_hide_cancel"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// set the ok button
			if (okListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(ButtonUtil.isFastDoubleClick(v.getId()))return;
						// Nothing in this class re-enables the button, so each button fires its
						// listener at most once per dialog.
						okButton.setClickable(false);
						okListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
					}
				});
			}
			
			//set the cancel button
			if(cancelListener !=null){
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(ButtonUtil.isFastDoubleClick(v.getId()))return;
						cancelButton.setClickable(false);
						cancelListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
					}
				});
			}
			dialog.setContentView(contentView);
			return dialog;
		}
	}
}
