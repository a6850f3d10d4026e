package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalbezo.api.EyouTool;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.MResource;

/**
 * Lets the player sign in again with Facebook, Google, an account and password, or the device.
 */
public class AccountSwitchLogin implements View.OnClickListener {
    private final Activity activity;
    private final OnSLGLoginListener listener;
    private final Dialog dialog;
    private final EditText username;
    private final EditText password;

    public AccountSwitchLogin(Activity activity, OnSLGLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_account_switch"));
        dialog.setCancelable(false);
        username = (EditText) dialog.findViewById(id("switch_username"));
        password = (EditText) dialog.findViewById(id("switch_password"));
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
        dialog.dismiss();
        LoginManager2 manager = LoginManager2.getInstance();
        if (v.getId() == id("switch_facebook")) {
            manager.loginWithFacebook(activity, listener);
        } else if (v.getId() == id("switch_google")) {
            manager.loginWithGoogle(activity, listener);
        } else if (v.getId() == id("switch_login")) {
            // The saved password that login2 sends is AES text, so a typed one is sent the same way.
            manager.loginWithEyou(activity, username.getText().toString(), EyouTool.getInstance().Aes(password.getText().toString()), listener);
        } else {
            manager.loginWithAndroidId(activity, "1", listener);
        }
    }
}
