package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalbezo.api.EyouTool;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * Lets the player sign in again with Facebook, Google, an account and password, or the device.
 */
public class AccountSwitchLogin implements View.OnClickListener {
    private final Activity activity;
    private final OnSLGLoginListener listener;
    private final Dialog dialog;
    private final EditText username;
    private final EditText password;

    /**
     * Shows the dialog straight away; no separate show call is needed.
     */
    public AccountSwitchLogin(Activity activity, OnSLGLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_account_switch"));
        // Not cancelable, so back or an outside tap can't close it and the player must pick a way
        // in.
        dialog.setCancelable(false);
        username = dialog.findViewById(id("switch_username"));
        password = dialog.findViewById(id("switch_password"));
        // All four buttons share onClick, which tells them apart by view id.
        for (String name : new String[]{"switch_facebook", "switch_google", "switch_login", "switch_device"}) {
            dialog.findViewById(id(name)).setOnClickListener(this);
        }
        dialog.show();
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    @Override
    public void onClick(View v) {
        LoginManager2 manager = LoginManager2.getInstance();
        // The account button leaves the dialog open so a failed try can be retried; every other
        // button closes it first.
        if (v.getId() == id("switch_login")) {
            loginWithAccount(manager);
            return;
        }
        dialog.dismiss();
        if (v.getId() == id("switch_facebook")) {
            manager.loginWithFacebook(activity, listener);
        } else if (v.getId() == id("switch_google")) {
            manager.loginWithGoogle(activity, listener);
        } else {
            manager.loginWithAndroidId(activity, "1", listener);
        }
    }

    /**
     * Signs in with the typed account, as the login dialog does: empty fields are refused, a refusal
     * is shown with the page left open, and a success is kept for the next login2.
     */
    private void loginWithAccount(LoginManager2 manager) {
        final String name = username.getText().toString().trim();
        String typed = password.getText().toString().trim();
        if (ZalbeZoUtil.isNullOrEmpty(name) || ZalbeZoUtil.isNullOrEmpty(typed)) {
            EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "username_pwd_not_null"));
            return;
        }
        // The saved password that login2 sends is AES text, so a typed one is sent and kept the same way.
        final String aesPassword = EyouTool.getInstance().Aes(typed);
        manager.loginWithEyou(activity, name, aesPassword, new OnSLGLoginListener() {
            @Override
            public void onLoginSuccessful(String userId, String cpSign) {
                // Saved only after the server accepts, so a wrong password never replaces the kept
                // one.
                SharedPreferencesUtils.setParam(activity, "username", name);
                SharedPreferencesUtils.setParam(activity, "password", aesPassword);
                dialog.dismiss();
                listener.onLoginSuccessful(userId, cpSign);
            }

            @Override
            public void onLoginFailed(String msg) {
                EyouToast.showToast(activity, "" + msg);
                listener.onLoginFailed(msg);
            }
        });
    }
}
