/*
 * Two server calls drive the binding. The get-code view sends the phone and area text through
 * AccountApiClient.getPhoneCode and saves the returned token. The OK view later sends that token
 * with the typed code through bindPhone. Both taps read the bind flag first and stop with a toast
 * once it is set, so after a bind these views make no more requests. A CountryDialog fills the
 * area and city text that both requests read.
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
import com.zalbezo.gp.listener.StatusListener;
import com.zalbezo.gp.listener.SuccessListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * Full-screen dialog that binds a phone number to the account in sdkUid. It keeps the flag
 * preference sdkUid + "bind" and the shared token preference storage_key. Closing it hands
 * control back through listener.notifyLoginDialogShow().
 */
public class PhoneBindDialog implements OnClickListener {
	private Activity activity;

	private OnDialogShowListener listener;

	/**
	 * Keys the bind flag and is sent with both requests; serverId and roleId go only to bindPhone.
	 */
	private String sdkUid;
	private String serverId;
	private String gameId;
	private String roleId;
	private String clientSecret;

	private Dialog dialog;

	private EditText et_phone;
	private EditText et_code;
	// preference key holding the token returned by the verification code request
	private static String storage_key = "IMTODEN";

	/**
	 * Null when the chosen layout has no progress_wheel view, since findViewById then returns
	 * null; showProgress and hideProgress check for that.
	 */
	private ProgressWheel progressWheel;

	private TextView tv_getcode;
	private TextView tv_ok;
	private ImageView im_back;
	private RelativeLayout rl_obtain_country;
	/**
	 * Holds the area value picked in CountryDialog; its trimmed text is the area argument of both
	 * requests.
	 */
	private TextView tv_obtain_country;
	private TextView tv_obtain_city;
	private TextView tv_clean_phone;
	private TextView tv_clean_code;

	public PhoneBindDialog(Activity activity, String serverId, String roleId, String sdkUid,
			OnDialogShowListener listener) {
		this.listener = listener;
		// With a null listener nothing else is stored and no window appears, so no later path that
		// calls listener can run.
		if (listener == null) {
			LogUtil.d("onRegistListener 监听失败");
			return;
		}
		this.activity = activity;
		this.sdkUid = sdkUid;
		this.serverId = serverId;
		this.roleId = roleId;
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
		// STATE_HIDDEN keeps the keyboard closed on open, and ADJUST_RESIZE shrinks the window so
		// focused fields stay above the keyboard.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Must come before setContentView, because Android rejects feature requests once content
		// is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		// Either layout must define the ids looked up below; all but progress_wheel are later used
		// without a null check.
		if (EyouConfig.getInstance(activity).gameType.equals("slg")) {
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_imphone_slg_layout"));
		} else {
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_imphone_layout"));
		}
		dialog.setCancelable(true);

		progressWheel = dialog
				.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));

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
		rl_obtain_country.setOnClickListener(this);
		tv_clean_code.setOnClickListener(this);
		tv_clean_phone.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		im_back.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		// Resource ids are resolved at run time and are not constants, so dispatch is an if-else
		// chain rather than a switch.
		if (v.getId() == MResource.getIdByName(activity, "id", "im_ok")) {
			// A tap that ButtonUtil.isFastDoubleClick flags for this view id is dropped before any
			// request is made.
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			// Binding needs both the phone and the code; fetching a code needs only the phone.
			if (ZalbeZoUtil.isNullOrEmpty(et_phone.getText().toString())
					|| ZalbeZoUtil.isNullOrEmpty(et_code.getText().toString())) {
				EyouToast.show(activity, MResource.getIdByName(activity, "string", "content_can_not_be_empty"));
				return;
			}
			// The flag defaults to false when never written; for an sdkUid of "1001" the key is
			// "1001bind".
			if ((Boolean) SharedPreferencesUtils.getParam(activity, sdkUid + "bind", false)) {
				EyouToast.show(activity, MResource.getIdByName(activity, "string", "im_binded"));

			} else {
				showProgress();
				// Sends the area text, the trimmed phone and code, and the token last saved under
				// the key both phone dialogs share, or "" if none was saved; a phone typed as "
				// 5550100 " goes out as "5550100".
				AccountApiClient.getInstance().bindPhone(activity, serverId, roleId, sdkUid,
						tv_obtain_country.getText().toString().trim(), et_phone.getText().toString().trim(),
						(String) SharedPreferencesUtils.getParam(activity, storage_key, ""),
						et_code.getText().toString().trim(), new StatusListener() {

							@Override
							public void onStatus(String status) {
								hideProgress();
								// The flag is set before the toast, so any tap during the toast is
								// refused with im_binded.
								SharedPreferencesUtils.setParam(activity, sdkUid + "bind", true);
								// Dismissal waits for the toast's SuccessListener, which calls
								// listener.notifyLoginDialogShow() and then dismisses.
								EyouToast.show(activity,
										MResource.getIdByName(activity, "string", "im_bind_ok"),
										new SuccessListener() {
											@Override
											public void onSuccess() {
												listener.notifyLoginDialogShow();
												dialog.dismiss();
											}
										});

							}

							@Override
							public void onDetails(String status, String details) {
								hideProgress();
								// Status "109" also marks the account bound; any other status
								// leaves the flag unset so the user can retry.
								if (status.equals("109")) {
									SharedPreferencesUtils.setParam(activity, sdkUid + "bind", true);
								}
								EyouToast.show(activity, details);

							}

						});
			}

		} else if (v.getId() == MResource.getIdByName(activity, "id", "im_getcode")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			if (ZalbeZoUtil.isNullOrEmpty(et_phone.getText().toString())) {
				EyouToast.show(activity, MResource.getIdByName(activity, "string", "content_can_not_be_empty"));
				return;
			}
			if ((Boolean) SharedPreferencesUtils.getParam(activity, sdkUid + "bind", false)) {
				EyouToast.show(activity, MResource.getIdByName(activity, "string", "im_binded"));

			} else {
				showProgress();
				AccountApiClient.getInstance()
						.getPhoneCode(activity, sdkUid, et_phone.getText().toString().trim(),
								tv_obtain_country.getText().toString().trim(), new OnCallBackListener() {
									@Override
									public void onSuccess(String token) {
										hideProgress();
										EyouToast.show(activity,
												MResource.getIdByName(activity, "string", "im_sendcode"));
										// Overwrites any earlier token; bindPhone reads this value
										// on the next OK tap.
										SharedPreferencesUtils.setParam(activity, storage_key, token);
									}

									@Override
									public void onFaile(String result) {
										hideProgress();
										EyouToast.show(activity, result);
									}
								});
			}

		} else if (v.getId() == MResource.getIdByName(activity, "id", "im_phone_back")) {
			// Here the dialog is dismissed before the listener is called, the reverse of the
			// bind-success path.
			dialog.dismiss();
			listener.notifyLoginDialogShow();

		} else if (v.getId() == MResource.getIdByName(activity, "id", "et_are")) {

			// The picker's notifyLoginDialogShow does nothing; only onResult changes this dialog,
			// by writing the two text views.
			new CountryDialog(activity, new DialogListener() {
				@Override
				public void onResult(String city_id, String city_name) {
					// city_id goes into tv_are, which both requests send as the area argument;
					// city_name is only shown.
					tv_obtain_country.setText(city_id);
					tv_obtain_city.setText(city_name);
				}

				@Override
				public void notifyLoginDialogShow() {
				}
			});

		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean2")) {
			// tv_clean2 clears the code field and tv_clean1 the phone field.
			et_code.setText("");

		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean1")) {
			et_phone.setText("");

		}

	}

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
