/*
 * open builds each login-side page, and ForgetPasswordDialog uses it too: the custom_dialog style,
 * no cancelling, and back turned into a return to the login dialog. OK trims the name and
 * password, refuses either one empty with a toast, and sends them with the trimmed email and "1"
 * to EyouApi.registForNative. A success closes the page and passes the account, secret and new uid
 * to the callback. A failure shows the message and leaves the page open.
 */
package com.zalbezo.gp.login2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * Registers a new account with a name, password and email; back returns to the login dialog.
 */
public class RegisterDialog {

    /**
     * Receives the credentials as trimmed plain text plus the server's uid, or a request to show
     * the login dialog again.
     */
    public interface RegisterCallback {
        void onRegisterSuccess(String account, String secret, String uid);

        void notifyLoginDialogShow();
    }

    public RegisterDialog(final Activity activity, final RegisterCallback callback) {
        final Dialog dialog = open(activity, "dialog_register", new Runnable() {
            @Override
            public void run() {
                callback.notifyLoginDialogShow();
            }
        });
        final EditText username = dialog.findViewById(MResource.getIdByName(activity, "id", "reg_username"));
        final EditText password = dialog.findViewById(MResource.getIdByName(activity, "id", "reg_password"));
        final EditText email = dialog.findViewById(MResource.getIdByName(activity, "id", "reg_email"));
        dialog.findViewById(MResource.getIdByName(activity, "id", "reg_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = username.getText().toString().trim();
                final String secret = password.getText().toString().trim();
                if (ZalbeZoUtil.isNullOrEmpty(account) || ZalbeZoUtil.isNullOrEmpty(secret)) {
                    EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "username_pwd_not_null"));
                    return;
                }
                // The email may be empty; only the name and password are checked before the
                // request.
                EyouApi.getInstance().registForNative(activity, account, secret, email.getText().toString().trim(), "1", new OnLoginCallBackListener() {
                    @Override
                    public void onSuccess(String uid) {
                        dialog.dismiss();
                        callback.onRegisterSuccess(account, secret, uid);
                    }

                    @Override
                    public void onFaile(String code, String msg) {
                        EyouToast.showToast(activity, msg);
                    }
                });
            }
        });
        dialog.show();
    }

    /** One of the login dialog's pages: back closes it and returns to the login dialog. */
    static Dialog open(Activity activity, String layout, final Runnable back) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.setContentView(MResource.getIdByName(activity, "layout", layout));
        // Not cancelable, so back never cancels the page and outside taps do nothing; the key
        // listener below handles back instead.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the key's release closes the page, so one back press runs back once rather
                // than for both the down and up events.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    back.run();
                }
                // Both the down and up events of back are consumed, so the dialog's default back
                // handling never runs; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }
}
