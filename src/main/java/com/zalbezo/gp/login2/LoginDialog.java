/*
 * Shows a full-screen login dialog with account and password login, tourist login, Facebook and
 * Google sign-in, and links to the registration and password-reset dialogs. The constructor builds
 * the dialog. restoreSavedLogin then reads saved checkbox flags and credentials from shared
 * preferences and may log in again automatically with the last used login type. Each login path
 * ends in a server call whose success callback writes session keys such as sdkuid, istour and flag
 * values to shared preferences, hides the progress wheel, dismisses the dialog and calls
 * onLoginSuccessful. The listener and activity are static fields, so creating a new instance
 * replaces the ones that callbacks from any earlier instance will use.
 */
package com.zalbezo.gp.login2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnFacebookUserInfoistener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginDialog implements View.OnClickListener {
	private Dialog loginDialog;
	private String username;
	private String password;
	private Button select1Button;
	private EditText usernameInput;
	private EditText passwordInput;
	private Button select2Button;

	private TextView loginButton;
	private TextView registerButton;

	private ImageView logoImage;
	/**
	 * Checkbox state. Checking the first box sets only agreeFlag1, and unchecking it clears all
	 * three flags. Checking the second box sets all three flags, and unchecking it clears
	 * agreeFlag2 and agreeFlag3.
	 */
	private boolean agreeFlag1;
	private boolean agreeFlag2;
	private boolean agreeFlag3;

	/**
	 * Static, so every instance and every pending callback shares the most recently supplied
	 * listener and activity.
	 */
	private static OnLoginListener loginListener;
	private static Activity activity;
	/**
	 * Set by refreshFacebookState: true whenever the Facebook manager holds a non-null access
	 * token.
	 */
	boolean facebookEnabled;

	private LinearLayout facebookLayout;
	private LinearLayout googleLayout;
	private LinearLayout twitterLayout;
	private TextView forgetPasswordView;
	private TextView touristLoginButton;
	private LinearLayout loginLayout;
	private TextView contestText;
	private ProgressWheel progressWheel;

	private MaterialDialog exitDialog;
	/**
	 * Set to true when the dialog is shown again after the register or forgot-password dialog
	 * returns. The next back key event then only clears it and does not open the exit prompt.
	 */
	private boolean dialogSuppressed;
	private enum SocialAction {NONE, POST_PHOTO, POST_STATUS_UPDATE}

	/**
	 * With a null listener the constructor only logs, so loginDialog stays null and nothing is
	 * shown. Otherwise it builds the views before onSdkShown, because restoreSavedLogin writes
	 * into those views.
	 */
	public LoginDialog(Activity activity,OnLoginListener listener) {
		SocialAction pendingAction = SocialAction.NONE;
		loginListener = listener;
		LoginDialog.activity = activity;
		if (listener == null) {
			LogUtil.d("mOnLoginListener 监听失败");
		} else {
			createLoginDialog();
			onSdkShown();
			FloatManager.getInstance(LoginDialog.activity).showView();
		}
	}

	/**
	 * Records the show event, requests the local currency, then restores the saved login. It needs
	 * createLoginDialog to have run first, or the input fields and buttons are null.
	 */
	public  void onSdkShown(){
		LanucherMonitor.getInstance().track(activity, "sdk_show_completed");
		EyouApi.getInstance().localCurrency(activity);
		restoreSavedLogin();
	}

	public  void createLoginDialog() {
		// The style, animation, layout and view ids are all looked up by resource name at runtime
		// through MResource, not through generated R constants.
		loginDialog = new Dialog(activity, MResource.getIdByName(activity,
				"style", "Dialog_Fullscreen"));
		loginDialog.getWindow().getAttributes().windowAnimations = MResource
				.getIdByName(activity, "style", "dialogAnim");
		loginDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing eyouchannel value counts as "egoogle". Only "other" selects the blue layout;
		// the same test picks the blue checkbox drawables elsewhere in the class.
		String channel = ZalbeZoUtil.getDatainfo(activity, "eyouchannel") == null ? "egoogle" : ZalbeZoUtil.getDatainfo(activity, "eyouchannel");
		if (channel.equals("other")) {
			loginDialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_login_blue"));
		} else {
			loginDialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_login"));
		}
		WindowManager.LayoutParams params = loginDialog.getWindow().getAttributes();
		// The window attributes and the decor view flags below both request full-screen, hidden
		// navigation, so the dialog covers the game's system bars.
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		loginDialog.getWindow().setAttributes(params);

		// API 19 and above get sticky immersive mode, where swiped-in bars hide again by
		// themselves. Older versions fall back to low-profile with hidden bars.
		int uiFlags = Build.VERSION.SDK_INT>= 19 ?
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY :
				View.SYSTEM_UI_FLAG_LOW_PROFILE |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN;
		loginDialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
		// Not cancelable, so the back key never closes the dialog by itself. keyListener handles
		// it instead.
		loginDialog.setCancelable(false);
		loginDialog.setOnKeyListener(keyListener);
		// Created once per dialog build and reused by showExitConfirm.
		exitDialog = new MaterialDialog(activity);


		progressWheel = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "progress_wheel"));
		usernameInput = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "edt_username"));
		passwordInput = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "edt_psw"));
		select1Button = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_select1"));
		select1Button.setBackgroundResource(MResource.getIdByName(activity,
				"drawable", "check_normal"));
		select2Button = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_select2"));
		select2Button.setBackgroundResource(MResource.getIdByName(activity,
				"drawable", "check_normal"));
		loginButton = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_login"));
		registerButton = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_toregist"));
		loginLayout = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "layout_login"));
		forgetPasswordView = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "forget_password"));
		logoImage = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "img_logo"));
		facebookLayout = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "img_facebook"));
		twitterLayout = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "img_twiter"));
		googleLayout = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "img_google"));

		contestText =  loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "tv_contest"));
		touristLoginButton = loginDialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_touristlogin"));
		// The logo is hidden for any non-eyou type build.
		boolean isEyouType =  EyouApi.getInstance().isEyouType(activity);
		if (!isEyouType) {
			logoImage.setVisibility(View.GONE);
		}
		contestText.setOnClickListener(this);
		usernameInput.setTypeface(Typeface.SANS_SERIF);
		passwordInput.setTypeface(Typeface.SANS_SERIF);
		forgetPasswordView.setOnClickListener(this);
		select1Button.setOnClickListener(this);
		select2Button.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		facebookLayout.setOnClickListener(this);
		facebookLayout.setOnClickListener(this);
		twitterLayout.setOnClickListener(this);
		googleLayout.setOnClickListener(this);
		touristLoginButton.setOnClickListener(this);
		loginDialog.show();

		// A long press calls the Facebook manager's logOut. Returning true consumes the long
		// press, so the normal click login does not also fire.
		facebookLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				FacebookManager.getInstance().logOut();
				return true;
			}
		});
		// isLoginBtn defaults to "1", so the tourist button is visible unless a stored value says
		// otherwise.
		if (SharedPreferencesUtils.getParam(activity, "isLoginBtn", "1").equals("1")) {
			touristLoginButton.setVisibility(View.VISIBLE);
		}else{
			touristLoginButton.setVisibility(View.GONE);
		}
		//google登录开关
		if (SharedPreferencesUtils.getParam(activity, "googleloginflag", "0").equals("1")) {
			// googleloginflag defaults to "0", so Google sign-in stays hidden unless the stored
			// value is exactly "1".
			googleLayout.setVisibility(View.VISIBLE);
		}else {
			googleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles only back key events with a repeat count of 0, so holding the key does not keep
	 * opening the prompt. It returns false in every case, and because the dialog is not cancelable
	 * the default handling does not close it. Example: after coming back from registration,
	 * dialogSuppressed is true, so the first back event resets it without any prompt.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				if (!dialogSuppressed) {
					showExitConfirm();
				} else {
					dialogSuppressed = false;
				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View view) {
		// Each branch compares the clicked view's id with an id resolved by name on every click,
		// and at most one branch runs.
		if (view.getId() == MResource.getIdByName(activity, "id", "btn_select1")) {
			// Unchecking the first box also unchecks the second box, clears all three flags and
			// saves flag3 as false.
			if (agreeFlag1) {
				select1Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_normal"));
				select2Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_normal"));
				agreeFlag1 = false;
				agreeFlag2 = false;
				agreeFlag3 = false;
				SharedPreferencesUtils.setParam(activity, "flag3", false);
			} else {
				// Checking the first box alone draws only that box as checked and leaves
				// agreeFlag2 and agreeFlag3 unchanged.
				String channel = null;
				if (ZalbeZoUtil.getDatainfo(LoginDialog.activity, "eyouchannel") == null) {
					channel = "egoogle";
				} else {
					channel = ZalbeZoUtil.getDatainfo(LoginDialog.activity, "eyouchannel");
				}
				if (channel.equals("other")) {
					select1Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click_blue"));
				} else {
					select1Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click"));
				}
				agreeFlag1 = true;
			}
		} else if (view.getId() == MResource.getIdByName(activity, "id", "btn_select2")) {
			// The second box's state is read from agreeFlag3, not agreeFlag2.
			if (agreeFlag3) {
				select2Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_normal"));
				agreeFlag2 = false;
				agreeFlag3 = false;
				SharedPreferencesUtils.setParam(activity, "flag3", false);
			} else {
				String channel = null;
				if (ZalbeZoUtil.getDatainfo(LoginDialog.activity, "eyouchannel") == null) {
					channel = "egoogle";
				} else {
					channel = ZalbeZoUtil.getDatainfo(LoginDialog.activity, "eyouchannel");
				}

				// Checking the second box also draws the first one checked and sets agreeFlag1, so
				// the second option never stands without the first.
				if (channel.equals("other")) {
					select1Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click_blue"));
					select2Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click_blue"));
				} else {
					select1Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click"));
					select2Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click"));
				}

				agreeFlag1 = true;
				agreeFlag2 = true;
				agreeFlag3 = true;
				SharedPreferencesUtils.setParam(activity, "flag3", true);
			}
		}  else if (view.getId() == MResource.getIdByName(activity, "id", "btn_login")) {
			// Ignores a repeated tap on the same button within ButtonUtil's double-click window.
			if (ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			username = usernameInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			// Both fields are trimmed before this check, so input made only of spaces counts as
			// empty and shows the toast without any server call.
			if (ZalbeZoUtil.isNullOrEmpty(username)	| ZalbeZoUtil.isNullOrEmpty(password)) {
				EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "username_pwd_not_null"));
			} else {
				showProgress();
				doEyouLogin();
			}
		} else if (view.getId() == MResource.getIdByName(activity, "id", "btn_toregist")) {
			if (ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			// The login dialog is dismissed while RegisterDialog is open. A successful
			// registration reports the account and notifies the listener directly, without showing
			// this dialog again.
			loginDialog.dismiss();
			new RegisterDialog(activity,new RegisterDialog.RegisterCallback() {

				@Override
				public void onRegisterSuccess(String account, String secret,String uid) {
					reportAdvertising(account, secret, uid);
					loginListener.onLoginSuccessful(uid);
				}

				@Override
				public void notifyLoginDialogShow() {
					// Set before show so the next back key event is swallowed rather than opening
					// the exit prompt.
					dialogSuppressed = true;
					loginDialog.show();
					FloatManager.getInstance(activity).showView();
				}
			});
		}else if (view.getId() == MResource.getIdByName(activity, "id", "img_facebook")) {
			if (ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			LogUtil.d("facebook  login ---------------");
			loginWithFacebook();
		}
		else if (view.getId() == MResource.getIdByName(activity, "id", "btn_touristlogin")) {
			// Unlike the other buttons, the tourist button has no double-click guard, so each tap
			// starts tourLogin.
			LanucherMonitor.getInstance().tourTrack(activity);
			loginAsTourist();
		}else if (view.getId() == MResource.getIdByName(activity, "id", "img_twiter")) {
			if (ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
		}else if (view.getId() == MResource.getIdByName(activity, "id", "img_google")) {
			if (ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			loginWithGoogle();
		}else if (view.getId() == MResource.getIdByName(activity, "id", "forget_password")) {
			if (ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			// The dialog is hidden while the reset dialog is open. The callback shows it again and
			// sets dialogSuppressed, the same way the registration callback does.
			loginDialog.dismiss();
			new ForgetPasswordDialog(activity, new ForgetPasswordDialog.ForgetPasswordListener() {
				@Override
				public void notifyLoginDialogShow() {
					loginDialog.show();
					dialogSuppressed = true;
					FloatManager.getInstance(activity).showView();
				}
			});
		}
	}

	/**
	 * 执行登陆
	 */
	private void doEyouLogin() {
		// Reads the username and password fields, which onClick fills from the inputs and
		// restoreSavedLogin fills from saved, decrypted values. It must not run before one of them
		// has set both fields.
		EyouApi.getInstance().loginForNative(activity, username, password,
				new OnCallBackListener() {

					@Override
					public void onSuccess(String msg) {
						final String uid = msg;
						SharedPreferencesUtils.setParam(activity, "sdkuid",uid);
						SharedPreferencesUtils.setParam(activity,"eyou_is_bound", "1");
						// Marks the session as a tourist one when the entered name matches the
						// tourname saved by tourLogin. For example, logging in with the device id
						// that tourLogin stored sets istour to "1" and ischangemima to "0".
						if (SharedPreferencesUtils.getParam(activity, "tourname", "").equals(username)) {
							SharedPreferencesUtils.setParam(activity, "istour", "1");
							SharedPreferencesUtils.setParam(activity, "ischangemima", "0");
						}else{
							SharedPreferencesUtils.setParam(activity, "istour", "0");
							SharedPreferencesUtils.setParam(activity, "ischangemima", "1");
						}
						// Saves the checkbox state as of the moment the login succeeded, so the
						// next restoreSavedLogin shows the same boxes.
						if (agreeFlag1) {
							SharedPreferencesUtils.setParam(activity, "flag1", true);
							if (agreeFlag2) {
								SharedPreferencesUtils.setParam(activity, "flag2", true);
							} else {
								SharedPreferencesUtils.setParam(activity,"flag2", false);
							}
						} else {
							SharedPreferencesUtils.setParam(activity, "flag1", false);
							SharedPreferencesUtils.setParam(activity, "flag2", false);
						}
						// 记住密码
						if (agreeFlag3) {
							// This write comes after the block above, so the stored flag2 always
							// ends up equal to agreeFlag3, whatever agreeFlag2 was.
							SharedPreferencesUtils
									.setParam(activity, "flag2", true);
						} else {
							SharedPreferencesUtils
									.setParam(activity, "flag2", false);
						}
						EyouToast.showLoginToast(activity, MResource
								.getIdByName(activity, "string", "login_success"));
						// 记录登录保存到本地数据
						LanucherMonitor.getInstance().loginTrack(activity,uid,"Zalbezo");
						// loginType "Zalbezo" tells restoreSavedLogin to replay an account and
						// password login the next time it runs.
						SharedPreferencesUtils.setParam(activity, "loginType",	"Zalbezo");
						// Passes the raw text of the password input rather than the password
						// field, which restoreSavedLogin may have filled with a decrypted value.
						reportAdvertising(username,passwordInput.getText().toString(),uid);
						hideProgress();
						loginDialog.dismiss();
						loginListener.onLoginSuccessful(uid);
					}

					@Override
					public void onFaile(String msg) {
						EyouToast.showToast(activity, ""+msg);
						hideProgress();
						loginListener.onLoginFailed(msg);
						LogUtil.d("login error======" + msg.toString());
					}
				});
	}

	/**
	 * Google sign-in has two stages. The Google service manager first returns a token and an
	 * email, and only then does the server exchange them for a uid.
	 */
	private void loginWithGoogle(){
		GoogleServiceManager.getInstance().login(activity, new OnGooglePLoginLinistener() {
			@Override
			public void onSuccess(String token, String email) {

				EyouApi.getInstance().loginForGoogle(activity, token, email, new OnGoogleLoginListener() {
					@Override
					public void onSuccessful(String  uid, String msg) {
						// istour and sdkuid are written before handleLoginSuccess, which then
						// saves loginType "google" and the flag2 state.
						SharedPreferencesUtils.setParam(activity, "istour", "0");
						SharedPreferencesUtils.setParam(activity, "sdkuid", uid);
						handleLoginSuccess(uid, msg, "google");
						loginDialog.dismiss();
						loginListener.onLoginSuccessful(uid);
					}

					@Override
					public void onFailed(String msg) {
						// A server rejection shows only a toast. The dialog stays in place and no
						// progress state is changed.
						EyouToast.showToast(activity, ""+msg);

					}
				});
			}

			@Override
			public void onError(String message) {
				// Shows the dialog again in case sign-in hid it, then shows a toast with the
				// connection error text. Cancelling does nothing.
				loginDialog.show();
				EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "link_error"));
			}

			@Override
			public void onCancel() {

			}
		});
	}


	private void fetchFacebookUserInfo() {
		// isfbInfo defaults to true and is set to false before the request starts. Only the first
		// call ever fetches the profile, even if that request never succeeds.
		final Boolean isfbInfo = (Boolean) SharedPreferencesUtils.getParam(activity, "isfbInfo", true);
		// 只获取一次Facebook用户信息
		if (isfbInfo) {
			SharedPreferencesUtils.setParam(activity, "isfbInfo", false);
			FacebookManager.getInstance().getUserInfo(new OnFacebookUserInfoistener() {
				@Override
				public void onSuccess(JSONObject object) {
					LogUtil.d("user========" + object);
					reportFacebookData(object);
				}
			});
		}

	}

	/**
	 * Called after an interactive Facebook login. With no access token it shows the network error
	 * toast and skips the profile fetch.
	 */
	private void refreshFacebookState() {
		facebookEnabled = FacebookManager.getInstance().getCurrentAccessToken() != null;
		LogUtil.d("enableButtons" + facebookEnabled);
		if (facebookEnabled) {
			fetchFacebookUserInfo();
		}else {
			EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "network_error"));
		}
	}

	// 上报广告
	private void reportAdvertising(String username, String password, String uid) {
		// Null or empty values are sent as empty strings. Google logins, for example, report ""
		// for both the username and the password.
		String user = ZalbeZoUtil.isNullOrEmpty(username) ? "" : username;
		String psw = ZalbeZoUtil.isNullOrEmpty(password) ? "" : password;
		EyouApi.getInstance().getAdvertisingId(activity, user, psw, uid);
	}

	// 上報facebook 信息
	private void reportFacebookData(JSONObject object) {
		// optString returns an empty string for missing keys, so every parameter is always
		// present, even when the Facebook profile lacks a field such as email. Os is always "1".
		HashMap<String, String> params = new HashMap<>();
		params.put("id", "" + object.optString("id"));
		params.put("Os", "" + "1");
		params.put("email", "" + object.optString("email"));
		params.put("first_name", "" + object.optString("first_name"));
		params.put("last_name", "" + object.optString("last_name"));
		params.put("link", "" + object.optString("link"));
		params.put("locale", "" + object.optString("locale"));
		params.put("name", "" + object.optString("name"));
		params.put("timezone", "" + object.optString("timezone"));
		params.put("verified", "" + object.optString("verified"));
		params.put("updated_time", "" + object.optString("updated_time"));
		LogUtil.d("facebook用户资料： " + params);
		EyouApi.getInstance().accFaceookData(activity, params);
	}

	//加密
	private String encrypt(String str) {
		// Stored passwords go through this, and decrypt below reverses it, as tourLogin and
		// restoreSavedLogin show.
		return EyouTool.getInstance().Aes(str);
	}

	//解密
	private String decrypt(String keys){
		return EyouTool.getInstance().Dec(keys);
	}

	// 设置登录框的选择框状态
	public void restoreSavedLogin() {
		// The defaults mean that on first run the first box is checked and nothing else. Example:
		// with no saved data, agreeFlag1 is true and agreeFlag2 is false, so the inputs are filled
		// with empty saved values and no automatic login starts.
		agreeFlag1 = (Boolean) SharedPreferencesUtils.getParam(activity,"flag1", true);
		agreeFlag2 = (Boolean) SharedPreferencesUtils.getParam(activity,"flag2", false);
		agreeFlag3 = (Boolean) SharedPreferencesUtils.getParam(activity,"flag3", false);
		username = (String) SharedPreferencesUtils.getParam(activity,"username", "");
		username.trim();
		usernameInput.setText(username);
		String channel = null;
		if (agreeFlag1) {
			if (ZalbeZoUtil.getDatainfo(activity, "eyouchannel") == null) {
				channel = "egoogle";
			} else {
				channel = ZalbeZoUtil.getDatainfo(activity, "eyouchannel");
			}
			if (channel.equals("other")) {
				select1Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click_blue"));
			} else {
				select1Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click"));
			}
			// Only when the first box was saved as checked does the saved password get shown. The
			// password field keeps the encrypted value until the automatic login path decrypts it.
			username = (String) SharedPreferencesUtils.getParam(activity,"username", "");
			username.trim();
			password = (String) SharedPreferencesUtils.getParam(activity,"password", "");
			password.trim();
			usernameInput.setText(username);
			passwordInput.setText(decrypt(password));
			if (agreeFlag3) {
				if (channel.equals("other")) {
					select2Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click_blue"));
				} else {
					select2Button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click"));
				}
			}
			// agreeFlag2 means log in automatically. The saved loginType chooses the route, and an
			// unknown type does nothing beyond showing the layout.
			if (agreeFlag2) {
				loginLayout.setVisibility(View.VISIBLE);
				String loginType = (String) SharedPreferencesUtils.getParam(activity, "loginType", "Zalbezo");
				LogUtil.d("loginType" + loginType);
				if (loginType.equals("Zalbezo")) {
					loginLayout.setVisibility(View.VISIBLE);
					showProgress();
					// doEyouLogin sends the password field, so the encrypted saved value has to be
					// replaced with its decrypted text first.
					password = decrypt(password);
					doEyouLogin();
				} else if (loginType.equals("facebook")) {
					hideProgress();
					loginWithFacebook();

				} else if (loginType.equals("google")) {
					loginWithGoogle();
				}
			} else {
				loginLayout.setVisibility(View.VISIBLE);
			}
		} else {
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 去服务器验证FaceBook token
	 */
	public void loginWithFacebookToken(String token) {
		// Exchanges a Facebook access token for a uid. On success it records the login the same
		// way as Google. On failure it calls the Facebook manager's logOut before showing the
		// error.
		EyouApi.getInstance().loginForFacebook(activity,token, new OnFacebookLoginListener()  {

			@Override
			public void onSuccessful(String uid, String msg) {
				handleLoginSuccess(uid, msg, "facebook");
				hideProgress();
				SharedPreferencesUtils.setParam(activity, "istour", "0");
				SharedPreferencesUtils.setParam(activity, "sdkuid", uid);
				loginDialog.dismiss();
				loginListener.onLoginSuccessful(uid);
			}
			@Override
			public void onFailed(String msg) {
				hideProgress();
				FacebookManager.getInstance().logOut();
				EyouToast.showToast(activity, ""+msg);
			}
		});

	}

	public void loginWithFacebook() {
		// An existing, unexpired token skips the interactive Facebook login and goes straight to
		// the server exchange.
		if (FacebookManager.getInstance().getCurrentAccessToken() != null && !FacebookManager.getInstance().getCurrentAccessToken().isExpired()) {
			// 已有未过期的token，直接登录
			showProgress();
			loginWithFacebookToken(FacebookManager.getInstance().getCurrentAccessToken().getToken());
		} else {
			LogUtil.d("logInWithReadPermissions");
			FacebookManager.getInstance().facebookLogin(activity, new OnFacebookLoginistener() {
				@Override
				public void onSuccess() {
					// After an interactive login, the state is refreshed first, which may trigger
					// the one-time profile upload, and then the new token is exchanged. A Facebook
					// error shows a generic toast, and cancelling does nothing.
					showProgress();
					refreshFacebookState();
					loginWithFacebookToken(FacebookManager.getInstance().getCurrentAccessToken().getToken());
				}

				@Override
				public void onError(String s) {
					EyouToast.showToast(activity, "facebook error");
				}

				@Override
                public void onCancel() {

                }
            });

		}
	}

	private void showProgress(){
		// Null-checked because the layout may lack a progress_wheel view, and restoreSavedLogin
		// can call this during setup.
		if (progressWheel!=null) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}

	private void hideProgress(){
		if (progressWheel!=null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

	public  void handleLoginSuccess( String uid, String msg,String type ) {
		// Only the msg values "0" and "1" are tracked, both with the same call. Any other value
		// skips tracking but still saves the state below.
		if ("0".equals(msg)) {
			LanucherMonitor.getInstance().loginTrack(activity,uid,type);
		}else if ("1".equals(msg)) {
			LanucherMonitor.getInstance().loginTrack(activity,uid,type);
		}

		// The stored flag2 follows agreeFlag3, so automatic login next time depends on the second
		// checkbox.
		if (agreeFlag3) {
			SharedPreferencesUtils.setParam(activity, "flag2", true);
		} else {
			SharedPreferencesUtils.setParam(activity, "flag2", false);
		}
		// Saved so restoreSavedLogin knows which login route to replay, either "google" or
		// "facebook" here.
		SharedPreferencesUtils.setParam(activity, "loginType", type);
		if (type.equals("google")) {
			reportAdvertising("", "" , uid);
		}else {
			reportAdvertising(usernameInput.getText().toString(), passwordInput.getText().toString() , uid);
		}

	}
	/**
	 * 游客登录时点击
	 */
	public void loginAsTourist() {
		// Starts the spinner before tourLogin, whose callbacks hide it again.
		showProgress();
		tourLogin();
	}
	public void tourLogin() {
		// oneTour defaults to true, so the first tourist login registers a new account named after
		// the device id with a fixed password. Later calls skip registration and log in with
		// getAdvertId() and the same password.
		Boolean oneTour = (Boolean) SharedPreferencesUtils.getParam(activity, "oneTour", true);
		if (oneTour) {
			final String advertId = getAdvertId();
			loginDialog.show();
			EyouApi.getInstance().registForNative(activity, advertId, "eyou123456", "", "0",
					new OnLoginCallBackListener() {

						@Override
						public void onSuccess(String msg) {
							// Saves the tourist name and the encrypted password as the remembered
							// credentials. It also sets flag1 true and flag2 false, so the next
							// restoreSavedLogin fills the fields without logging in automatically.
							// oneTour is cleared so registration is not attempted again.
							loginDialog.dismiss();
							SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "1");
							SharedPreferencesUtils.setParam(activity, "istour", "1");
							SharedPreferencesUtils.setParam(activity, "sdkuid", msg);
							EyouToast.showLoginToast(activity, MResource.getIdByName(activity, "string", "login_success"));

							SharedPreferencesUtils.setParam(activity, "flag1", true);
							SharedPreferencesUtils.setParam(activity, "flag2", false);
							SharedPreferencesUtils.setParam(activity, "tourname", advertId);
							SharedPreferencesUtils.setParam(activity, "tourpassword", "eyou123456");
							SharedPreferencesUtils.setParam(activity, "username", advertId);
							SharedPreferencesUtils.setParam(activity, "password", encrypt("eyou123456"));
							LanucherMonitor.getInstance().loginTrack(activity, msg, "Zalbezo");
							SharedPreferencesUtils.setParam(activity, "oneTour", false);
							hideProgress();
							loginDialog.dismiss();
							loginListener.onLoginSuccessful(msg);

						}

						@Override
						public void onFaile(String callBackCode, String msg) {
							hideProgress();
							// Callback code "401" saves the tourist name, clears oneTour and falls
							// back to a plain login with the device id and the fixed password. Any
							// other failure only shows the message.
							if (callBackCode.equals("401")) {
								SharedPreferencesUtils.setParam(activity, "flag1", true);
								SharedPreferencesUtils.setParam(activity, "flag2", false);
								SharedPreferencesUtils.setParam(activity, "oneTour", false);
								SharedPreferencesUtils.setParam(activity, "tourname", advertId);
								SharedPreferencesUtils.setParam(activity, "tourpassword", "eyou123456");
								loginWithCredentials(getAdvertId(), "eyou123456");
							}else{
								EyouToast.showToast(activity, msg);
							}
						}
					});
		} else {
			loginDialog.show();
			loginWithCredentials(getAdvertId(), "eyou123456");
		}
	}

	/**
	 * On success it marks the session as a tourist one, sets Tour_flag and saves loginType
	 * "Zalbezo" together with the name and the encrypted password. On failure the listener
	 * receives onLoginFailed and the dialog stays open.
	 */
	private void loginWithCredentials(final String tourname, final String tourpassword) {
		EyouApi.getInstance().loginForNative(activity, tourname, tourpassword,
				new OnCallBackListener() {

					@Override
					public void onSuccess(String msg) {
						SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "1");
						SharedPreferencesUtils.setParam(activity, "istour", "1");
						SharedPreferencesUtils.setParam(activity, "sdkuid", msg);
						SharedPreferencesUtils.setParam(activity, "Tour_flag", true);
						EyouToast.showLoginToast(activity, MResource.getIdByName(activity, "string", "login_success"));

						LanucherMonitor.getInstance().loginTrack(activity, msg, "Zalbezo");
						SharedPreferencesUtils.setParam(activity, "loginType", "Zalbezo");
						SharedPreferencesUtils.setParam(activity, "username", tourname);
						SharedPreferencesUtils.setParam(activity, "password", encrypt(tourpassword));
						hideProgress();
						loginDialog.dismiss();
						loginListener.onLoginSuccessful(msg);


					}

					@Override
					public void onFaile(String msg) {
						hideProgress();
						EyouToast.showToast(activity, ""+msg);
						loginListener.onLoginFailed(msg);
						LogUtil.d("login error======" + msg.toString());
					}
				});
	}

	public String getAdvertId() {
		// Reads "android_id" from Settings.System. When that value is null or empty, it builds a
		// fallback from two random integers, each in the range 10000 to 99999. Example: random
		// values of 0.5 and 0.25 give 55000 and 32500, so the fallback is "5500032500".
		String advertId = Settings.System.getString(activity.getContentResolver(), "android_id");
		if (ZalbeZoUtil.isNullOrEmpty(advertId)) {
			double random = Math.random();
			int tem1 = (int) ((random * 9.0 + 1.0) * 10000.0);
			double random1 = Math.random();
			int tem2 = (int) ((random1 * 9.0 + 1.0) * 10000.0);
			advertId = "" + tem1 + tem2;
		}
		// A stored advertId preference, if present, takes priority over both the device value and
		// the random fallback, which serve only as the default.
		advertId =(String) SharedPreferencesUtils.getParam(activity.getApplicationContext(), "advertId", advertId);
		return advertId;
	}

	private void showExitConfirm() {
		// exitDialog exists only after createLoginDialog has run, so without it the back key does
		// nothing.
		if (exitDialog != null) {
			exitDialog.setCanceledOnTouchOutside(true)
					.setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_login_tip")))
					.setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_login_message")))
					.setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "exit_login_positive_button")), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
                            // The positive button only closes the prompt and leaves the login
                            // dialog on screen.
                            exitDialog.dismiss();
						}
					})
					.setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "exit_login_negative_button")), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
                            // The negative button closes both dialogs and ends the app's own
                            // process, so the listener receives no callback.
                            exitDialog.dismiss();
							loginDialog.dismiss();
							Process.killProcess(Process.myPid());
						}
					});
			exitDialog.show();
		}
	}
}
