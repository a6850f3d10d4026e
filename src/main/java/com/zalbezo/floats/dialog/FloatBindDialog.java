/*
 * Shows a full-screen form that binds the stored "sdkuid" to an entered username and password.
 * When type is 1, onClick calls AccountApiClient.bindUserAccount with the stored "tourname" and
 * "tourpassword" as well; on success it sets "istour" to "0" and "oneTour" to true and saves the
 * entered credentials. Any other type calls bindEyouAccount, and success sets "eyou_is_bound".
 * Both success paths show a toast and dismiss the dialog; the back button dismisses it and calls
 * notifyLoginDialogShow.
 */
package com.zalbezo.floats.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.api.AccountApiClient;
import com.zalbezo.api.EyouConfig;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import app.crypto.AesCipher;

/**
 * 描述：账号绑定
 */
public class FloatBindDialog implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;

    private ImageView backButton;//关闭按钮
    private TextView okButton;//绑定按钮
    private EditText nameInput;
    private EditText passwordInput;

    private OnDialogShowListener listener;
    private String gameId;
    private String clientSecret;
    private int type;

    public FloatBindDialog(Activity activity, int type, OnDialogShowListener listener) {
        this.listener = listener;
        // Without a listener nothing is built or shown, and activity and type stay unset.
        if (listener == null) {
            LogUtil.d("onRegistListener 监听失败");
            return;
        }
        this.activity = activity;
        this.type = type;
        showDialog();
        loadGameInfo();
    }

    public void loadGameInfo() {
        gameId = EyouConfig.getInstance(activity).gameId;
        String gameKey = EyouConfig.getInstance(activity).clientSecret;
        clientSecret = gameKey;
        LogUtil.d("GAME_ID:" + gameId);
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_bindding_layout"));

        LogUtil.d("ApiManager.getInstance(mActivity).GAMETYPE" + EyouConfig.getInstance(activity).gameType);
        // Cancelable, so the back key or an outside tap closes it without notifyLoginDialogShow;
        // only the back button's path calls that.
        dialog.setCancelable(true);

        nameInput = dialog.findViewById(MResource.getIdByName(activity, "id", "et_name"));
        passwordInput = dialog.findViewById(MResource.getIdByName(activity, "id", "et_mima"));
        okButton = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_bind_ok"));
        backButton = dialog.findViewById(MResource.getIdByName(activity, "id", "im_bind_back"));

        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "tv_bind_ok")) {
            // Both fields are trimmed, and they are final so the callbacks below can save the
            // values the request was made with.
            final String username = nameInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            if (type == 1) {
                LogUtil.d("getUserBind");
                // The stored "sdkuid", "tourname" and "tourpassword" are read with "" as the
                // default, so an absent key is sent as an empty string.
                AccountApiClient.getInstance().bindUserAccount(activity, (String) SharedPreferencesUtils.getParam(activity, "sdkuid", ""), username, password,
                        (String) SharedPreferencesUtils.getParam(activity, "tourname", ""),
                        (String) SharedPreferencesUtils.getParam(activity, "tourpassword", ""), new OnCallBackListener() {
                            @Override
                            public void onSuccess(String eysUid) {
                                // On success the flags are set first, then username and the
                                // encrypted password replace the stored ones; if encryption fails,
                                // "" is stored as the password.
                                SharedPreferencesUtils.setParam(activity, "istour", "0");
                                SharedPreferencesUtils.setParam(activity, "oneTour", true);
                                SharedPreferencesUtils.setParam(activity, "username", username);
                                SharedPreferencesUtils.setParam(activity, "password", encryptPassword(password));
                                EyouToast.show(activity, MResource.getIdByName(activity, "string", "user_bind_succsee"));
                                dialog.dismiss();
                            }

                            @Override
                            public void onFaile(String code) {
                                // "401" gets its own localized message; any other code is shown
                                // raw in the toast.
                                if (code.equals("401")) {
                                    EyouToast.show(activity, MResource.getIdByName(activity, "string", "user_bind_re_fails"));
                                } else {
                                    EyouToast.show(activity, "" + code);
                                }
                            }
                        });
            } else {
                LogUtil.d("bingEyouccount");
                AccountApiClient.getInstance().bindEyouAccount(activity, (String) SharedPreferencesUtils.getParam(activity, "sdkuid", ""), username, password, new OnBindListener() {
                    @Override
                    public void onSuccess(String bindId) {
                        // Only this flag is stored on this path; the entered credentials are not
                        // saved.
                        SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "1");
                        EyouToast.show(activity, MResource.getIdByName(activity, "string", "user_bind_succsee"));
                        dialog.dismiss();
                    }

                    @Override
                    public void onFaile(String error) {

                    }
                });
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_bind_back")) {
            dialog.dismiss();
            listener.notifyLoginDialogShow();
        }
    }

    /**
     * Returns AesCipher's output for the password, or "" when creating the cipher or encrypting
     * throws.
     */
    private String encryptPassword(String password) {
        AesCipher cypher;
        String enPassword;
        try {
            cypher = new AesCipher();
            enPassword = cypher.encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return enPassword;
    }
}
