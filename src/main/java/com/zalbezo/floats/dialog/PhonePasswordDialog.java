/*
 * Changes an account password in a full-screen dialog that needs a phone number, a verification
 * code, the old password and the new one. The get-code view sends the phone and area text through
 * AccountApiClient.getPhoneCode and saves the returned token under storage_key. The OK view reads
 * that token back and sends it with all four typed values through editPassword. No bind flag is
 * checked here, so both requests go out whenever their inputs pass the empty check. A successful
 * change or the back view closes the dialog and calls listener.notifyLoginDialogShow(), and a
 * CountryDialog fills the area and city text.
 */
package com.zalbezo.floats.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.api.AccountApiClient;
import com.zalbezo.api.EyouConfig;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.DialogListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class PhonePasswordDialog implements OnClickListener {
	/**
	 * Context for the Dialog, resource lookups, preferences and toasts; left null when the
	 * listener is null.
	 */
	private Activity activity;

	private OnDialogShowListener listener;

	private String serverId;
	private String roleId;
	private String gameId;
	private String clientSecret;
	/**
	 * The only account id that editPassword and getPhoneCode receive.
	 */
	private String sdkUid;

	private Dialog dialog;
	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_phone;
	private EditText et_code;
	// preference key holding the token returned by the verification code request
	private static String storage_key = "IMTODEN";

	/**
	 * Null if the layout lacks progress_wheel; the progress helpers check for that.
	 */
	private ProgressWheel progressWheel;

	private TextView tv_getcode;
	private TextView tv_ok;
	private ImageView im_back;
	private RelativeLayout rl_obtain_country;
	/**
	 * Its trimmed text is the area argument of both requests and is filled by CountryDialog.
	 */
	private TextView tv_obtain_country;
	private TextView tv_obtain_city;
	private TextView tv_clean_oldpwd;
	private TextView tv_clean_newpwd;
	private TextView tv_clean_code;
	private TextView tv_clean_phone;

	/**
	 * In this constructor, serverId and roleId are assigned to themselves, so both stay null.
	 */
	public PhonePasswordDialog(Activity activity, String sdkUid, OnDialogShowListener listener) {
		this.listener = listener;
		// A null listener stops construction here: no field besides listener is set and no window
		// opens.
		if (listener == null) {
			LogUtil.d("onRegistListener 监听失败");
			return;
		}
		this.activity = activity;
		// This form stores sdkUid, the only id this dialog's requests send.
		this.sdkUid = sdkUid;
		this.serverId = serverId;
		this.roleId = roleId;
		showDialog();
		loadGameInfo();
	}

	/**
	 * The clientSecret field is set from EyouConfig by loadGameInfo.
	 */
	public PhonePasswordDialog(Activity activity, String serverId, String roleId, String sdkUid, OnDialogShowListener listener) {
		this.listener = listener;
		// Same null-listener guard as the other constructor.
		if (listener == null) {
			LogUtil.d("onRegistListener 监听失败");
			return;
		}
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.sdkUid = sdkUid;
		// showDialog runs before loadGameInfo; it reads only gameType from EyouConfig, not the
		// fields loadGameInfo sets.
		showDialog();
		loadGameInfo();
	}

	public void loadGameInfo() {
		gameId = EyouConfig.getInstance(activity).gameId;
		clientSecret = EyouConfig.getInstance(activity).clientSecret;
		LogUtil.d("GAME_ID:" + gameId);
	}

	public void showDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The feature request must come before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		// Both layouts must define every id found below; all but progress_wheel are used without a
		// null check.
		if (EyouConfig.getInstance(activity).gameType.equals("slg")) {
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_imphonemima_slg_layout"));
		}else{
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_imphonemima_layout"));
		}
		dialog.setCancelable(true);

		progressWheel = dialog
				.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));

		et_newpwd = dialog.findViewById(MResource.getIdByName(activity, "id", "et_newpwd"));
		et_oldpwd = dialog.findViewById(MResource.getIdByName(activity, "id", "et_oldpwd"));
		rl_obtain_country = dialog.findViewById(MResource.getIdByName(activity, "id", "et_are"));
		et_phone = dialog.findViewById(MResource.getIdByName(activity, "id", "et_phone"));
		et_code = dialog.findViewById(MResource.getIdByName(activity, "id", "et_code"));
		tv_getcode = dialog.findViewById(MResource.getIdByName(activity, "id", "im_getcode"));
		tv_ok = dialog.findViewById(MResource.getIdByName(activity, "id", "im_ok"));
		im_back = dialog.findViewById(MResource.getIdByName(activity, "id", "im_phone_back"));
		tv_obtain_country = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_are"));
		tv_obtain_city = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_imphonecity"));
		tv_clean_code = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean2"));
		tv_clean_phone = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean1"));
		// tv_clean3 and tv_clean4 clear the old and new password fields, and tv_clean1 and
		// tv_clean2 clear the phone and code.
		tv_clean_oldpwd = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean3"));
		tv_clean_newpwd = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean4"));
		tv_clean_code.setOnClickListener(this);
		tv_clean_phone.setOnClickListener(this);
		tv_clean_oldpwd.setOnClickListener(this);
		tv_clean_newpwd.setOnClickListener(this);
		rl_obtain_country.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		im_back.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		// Ids are looked up at run time and are not constants, so an if-else chain stands in for a
		// switch.
		if (v.getId() == MResource.getIdByName(activity, "id", "im_ok")) {
			// A tap flagged by ButtonUtil.isFastDoubleClick for this id is dropped before
			// validation.
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			// All four inputs must be non-blank before any request is made (isNullOrEmpty trims).
			if (ZalbeZoUtil.isNullOrEmpty(et_phone.getText().toString())
					|| ZalbeZoUtil.isNullOrEmpty(et_code.getText().toString())
					|| ZalbeZoUtil.isNullOrEmpty(et_oldpwd.getText().toString())
					|| ZalbeZoUtil.isNullOrEmpty(et_newpwd.getText().toString())) {
				EyouToast.show(activity, MResource.getIdByName(activity, "string", "content_can_not_be_empty"));
				return;
			}

			// The wheel spins until one of the two callbacks hides it.
			showProgress();
			// The argument order is area, phone, old password, new password, token, code, all
			// trimmed; " abc1 " typed as a password is sent as "abc1". The token is "" if no code
			// request has stored one under the shared key.
			AccountApiClient.getInstance().editPassword(activity, sdkUid,
					tv_obtain_country.getText().toString().trim(), et_phone.getText().toString().trim(),
					et_oldpwd.getText().toString().trim(), et_newpwd.getText().toString().trim(),
					(String) SharedPreferencesUtils.getParam(activity, storage_key, ""),
					et_code.getText().toString().trim(), new OnCallBackListener() {
						@Override
						public void onSuccess(String token) {
							hideProgress();
							EyouToast.show(activity, MResource.getIdByName(activity, "string", "im_edit_ok"));
							// Unlike the back view, success calls the listener before dismissing.
							listener.notifyLoginDialogShow();
							dialog.dismiss();

						}

						@Override
						public void onFaile(String result) {
							hideProgress();
							// Concatenating with "" passes a String even when result is null,
							// which then shows as "null".
							EyouToast.show(activity, "" + result);
						}
					});

		} else if (v.getId() == MResource.getIdByName(activity, "id", "im_getcode")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			// A code request needs only the phone; the OK path also needs the code and both
			// passwords.
			if (ZalbeZoUtil.isNullOrEmpty(et_phone.getText().toString())) {
				EyouToast.show(activity, MResource.getIdByName(activity, "string", "content_can_not_be_empty"));
				return;
			}
			showProgress();
			AccountApiClient.getInstance().getPhoneCode(activity, sdkUid, et_phone.getText().toString().trim(),
					tv_obtain_country.getText().toString().trim(), new OnCallBackListener() {
						@Override
						public void onSuccess(String token) {
							hideProgress();
							// The token is stored before the toast and replaces any earlier one;
							// editPassword reads it on the next OK tap.
							SharedPreferencesUtils.setParam(activity, storage_key, token);
							EyouToast.show(activity, MResource.getIdByName(activity, "string", "im_sendcode"));
						}
						@Override
						public void onFaile(String result) {
							hideProgress();
							EyouToast.show(activity, result);
						}
					});

		} else if (v.getId() == MResource.getIdByName(activity, "id", "im_phone_back")) {
			// Closing by the back view hands control back through listener.
			dialog.dismiss();
			listener.notifyLoginDialogShow();

		} else if (v.getId() == MResource.getIdByName(activity, "id", "et_are")) {

			// The picker's notifyLoginDialogShow is empty; only onResult affects this dialog.
			new CountryDialog(activity, new DialogListener() {
				@Override
				public void onResult(String city_id, String city_name) {
					// city_id becomes the area argument for later requests; city_name is only
					// displayed.
					tv_obtain_country.setText(city_id);
					tv_obtain_city.setText(city_name);
				}

				@Override
				public void notifyLoginDialogShow() {
				}
			});

		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean2")) {
			et_code.setText("");

		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean1")) {
			et_phone.setText("");

		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean3")) {
			et_oldpwd.setText("");

		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean4")) {
			et_newpwd.setText("");

		}
	}

	/**
	 * Does nothing when the layout has no wheel.
	 */
	private void showProgress() {
		if (progressWheel != null) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}

	private void hideProgress() {
		if (progressWheel != null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

}
