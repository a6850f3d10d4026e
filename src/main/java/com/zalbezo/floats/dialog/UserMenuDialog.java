/*
 * Shows a full-screen user menu with contact, contest, password and top-up entries, and sends each
 * tap to an account flow. The constructor builds and shows the dialog at once, then reads the game
 * id and secret from the config. Stored preference flags decide whether the new-message dot, the
 * top-up entry and the password entry are visible. Phone and password taps first run a bind check
 * through the account client. Its callbacks then open a binding, password or tip dialog, hiding
 * this menu while a child dialog is up and showing it again when the child calls back.
 */
package com.zalbezo.floats.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.billing.PayOrderTask;
import app.result.ImWebDialog;
import com.zalbezo.api.AccountApiClient;
import com.zalbezo.api.EyouConfig;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.gp.listener.ActionListener;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.gp.listener.ResultCallback;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class UserMenuDialog implements View.OnClickListener{

	private Activity activity;
	private RelativeLayout contactLayout;
	private RelativeLayout contestLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout topupLayout;
	private Dialog dialog;
	private ImageView backView;
	private String serverId;
	private String roleId;
	private String sdkUid;
	private String gameId;
	private String clientSecret;
	private ImageView newPointView;
	private FloatLayout floatLayout;
	/**
	 * This blocks a second token request while one is pending. Either result callback sets it back
	 * to true.
	 */
	private boolean contestEnabled=true;
	public UserMenuDialog(Activity activity,String serverId,String roleId,String sdkUid,FloatLayout fl){
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.sdkUid = sdkUid;
		this.floatLayout = fl;
		// showDialog runs first, so the menu is on screen before gameId and clientSecret are
		// loaded.
		showDialog();
		loadGameInfo();
	}
	
	public static void show(Activity activity,String serverId,String roleId,String sdkUid,FloatLayout fl){
		// The instance is not stored. The dialog's click listeners still refer to it.
		new UserMenuDialog(activity,serverId,roleId,sdkUid,fl);
	}
	
	public void loadGameInfo(){
		gameId = EyouConfig.getInstance(activity).gameId;
		clientSecret = EyouConfig.getInstance(activity).clientSecret;
		LogUtil.d("GAME_ID:"+gameId);
	}
	
	public void showDialog(){
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");  //设置窗口弹出动画
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_user_layout"));
		dialog.setCancelable(true);
		contactLayout = dialog.findViewById(MResource.getIdByName(activity, "id", "im_phone"));
		contestLayout = dialog.findViewById(MResource.getIdByName(activity, "id", "im_contest"));
		passwordLayout = dialog.findViewById(MResource.getIdByName(activity, "id", "im_mima"));
		topupLayout = dialog.findViewById(MResource.getIdByName(activity, "id", "im_topup"));
		
		newPointView = dialog.findViewById(MResource.getIdByName(activity, "id", "iv_new_point"));
		
		// The "isnew" preference defaults to false when it is absent.
		boolean isNewMessage = (boolean)SharedPreferencesUtils.getParam(activity,"isnew",false);
		if(isNewMessage){
			newPointView.setVisibility(View.VISIBLE);
		}else{
			newPointView.setVisibility(View.GONE);
		}
		
		// The flag is compared as a string, so any value other than "1", including the default
		// "0", hides the entry.
		String paymentFlag = (String)SharedPreferencesUtils.getParam(activity, "paymentflag", "0");
		if(paymentFlag.equals("1")){
			topupLayout.setVisibility(View.VISIBLE);
		}else{
			topupLayout.setVisibility(View.GONE);
		}
		
		String changeMiMaFlag = (String)SharedPreferencesUtils.getParam(activity, "ischangemima", "0");
		if(changeMiMaFlag.equals("1")){
			passwordLayout.setVisibility(View.VISIBLE);
		}else{
			passwordLayout.setVisibility(View.GONE);
		}
		
		backView = dialog.findViewById(MResource.getIdByName(activity, "id", "im_user_back"));
		contactLayout.setOnClickListener(this);
		contestLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		topupLayout.setOnClickListener(this);
		backView.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Each id is resolved by its resource name at click time and compared against the clicked
		// view.
		if(v.getId()==MResource.getIdByName(activity, "id", "im_phone")){
			if(ButtonUtil.isFastDoubleClick(v.getId()))return;
			// With the bind check, onStart shows a busy toast, and onStop hides the menu and opens
			// the phone bind dialog, which shows the menu again through its callback. onReset only
			// shows a tip dialog.
			AccountApiClient.getInstance().checkBindPhone(activity, serverId, roleId, sdkUid, new ActionListener() {
				
				@Override
				public void onStop() {
					dialog.dismiss();
					new PhoneBindDialog(activity, serverId, roleId, sdkUid, new OnDialogShowListener() {
						
						@Override
						public void notifyLoginDialogShow() {
							dialog.show();
						}
					});
				}
				
				@Override
				public void onStart() {
					EyouToast.showToast(activity,MResource.getIdByName(activity, "string", "im_buzy"));
				}
				
				@Override
				public void onReset() {
					BindTipDialog.Builder builder = new BindTipDialog.Builder(activity);
					builder.setOkListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This parameter shadows the field, so only the tip dialog is
							// dismissed.
							dialog.dismiss();
						}
					});
					builder.setCancelListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}else
			
		if(v.getId()==MResource.getIdByName(activity, "id", "im_contest")){
			if(ButtonUtil.isFastDoubleClick(v.getId()))return;
			// This clears the float layout's new flag and hides the red dot here as well.
			floatLayout.clearNewFlag();
			newPointView.setVisibility(View.GONE);
			// Appending "" turns whatever type is stored into a string. Both "1" and an empty
			// stored value enable the contest path, while the default "0" does nothing.
			String contactFlag = SharedPreferencesUtils.getParam(activity,"isShowContact","0")+"";
			if(contactFlag.equals("1")||contactFlag.equals("")){
				if(ZalbeZoUtil.isNullOrEmpty(serverId)||ZalbeZoUtil.isNullOrEmpty(sdkUid)||ZalbeZoUtil.isNullOrEmpty(roleId)){
					EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
					return;
				}
				// This is a second fast-click guard without the view id, applied after the
				// id-based check.
				if(ButtonUtil.isFastDoubleClick()){
					return;
				}
				if(contestEnabled){
					contestEnabled = false;
					AccountApiClient.getInstance().getImToken(activity,serverId, roleId, sdkUid,new ResultCallback() {
						
						@Override
						public void onFaile(String result) {
							contestEnabled =true;
						}
						
						@Override
						public void onComplete(String title, String token, String userId, String url) {
							contestEnabled=true;
							// The values returned by the token request are passed straight to the
							// web dialog, with an empty final argument.
							ImWebDialog.show(activity,title, token, userId,url,"");
						}
					});
				}
			
			}
		}else if(v.getId()==MResource.getIdByName(activity, "id", "im_mima")){
			if(ButtonUtil.isFastDoubleClick(v.getId()))return;
			AccountApiClient.getInstance().checkBindPhone(activity, serverId, roleId, sdkUid, new ActionListener() {
				
				@Override
				public void onStop() {
					// In this flow onStop asks through a tip dialog first. Its OK button dismisses
					// both the tip dialog and this menu, then opens the phone bind dialog.
					// UserMenuDialog.this.dialog is needed there because the parameter shadows the
					// field.
					PasswordTipDialog.Builder builder = new PasswordTipDialog.Builder(activity);
					builder.setOkListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UserMenuDialog.this.dialog.dismiss();
							new PhoneBindDialog(activity, serverId, roleId, sdkUid, new OnDialogShowListener() {
								
								@Override
								public void notifyLoginDialogShow() {
									UserMenuDialog.this.dialog.show();
								}
							});
						}
					});
					builder.setCancelListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				
				@Override
				public void onStart() {
					EyouToast.showToast(activity,MResource.getIdByName(activity, "string", "im_buzy"));
				}
				
				@Override
				public void onReset() {
					// Inside the ActionListener nothing shadows dialog, so this dismisses the menu
					// before the phone password dialog opens, and that dialog's callback shows the
					// menu again.
					dialog.dismiss();
					new PhonePasswordDialog(activity, serverId, roleId, sdkUid, new OnDialogShowListener() {
						
						@Override
						public void notifyLoginDialogShow() {
							dialog.show();
						}
					});
				}
			});
		}else if(v.getId()==MResource.getIdByName(activity, "id", "im_topup")){
			if(ButtonUtil.isFastDoubleClick(v.getId()))return;
			// Top-up starts a PayOrderTask with the current ids and an empty string. The menu
			// stays open.
			new PayOrderTask(activity,serverId,roleId,sdkUid,"");
		}else if(v.getId()==MResource.getIdByName(activity, "id", "im_user_back")){
			// The back button only dismisses the menu.
			dialog.dismiss();
		}
	}

}
