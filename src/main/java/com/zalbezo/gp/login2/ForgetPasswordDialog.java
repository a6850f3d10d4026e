/*
 * The page comes from RegisterDialog.open, so back dismisses it and runs notifyLoginDialogShow. OK
 * sends the trimmed name and email to EyouApi.findMyWord. On success it shows the password_sent
 * string, closes, and returns to the login dialog through the same listener. On failure it shows
 * the server's message and stays open for another try.
 */
package com.zalbezo.gp.login2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;

/**
 * Asks the server to send a forgotten password to the account's email; back returns to the login
 * dialog.
 */
public class ForgetPasswordDialog {

    /**
     * Called both when back is pressed and after a successful request, so the login dialog
     * reappears either way.
     */
    public interface ForgetPasswordListener {
        void notifyLoginDialogShow();
    }

    public ForgetPasswordDialog(final Activity activity, final ForgetPasswordListener listener) {
        final Dialog dialog = RegisterDialog.open(activity, "dialog_forget_password", new Runnable() {
            @Override
            public void run() {
                listener.notifyLoginDialogShow();
            }
        });
        final EditText username = dialog.findViewById(MResource.getIdByName(activity, "id", "forget_username"));
        final EditText email = dialog.findViewById(MResource.getIdByName(activity, "id", "forget_email"));
        dialog.findViewById(MResource.getIdByName(activity, "id", "forget_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No empty-field check is made here; blank fields go to the server, and its
                // message is shown.
                EyouApi.getInstance().findMyWord(activity, username.getText().toString().trim(), email.getText().toString().trim(), new OnCallBackListener() {
                    @Override
                    public void onSuccess(String msg) {
                        EyouToast.showToRes(activity, "password_sent");
                        dialog.dismiss();
                        listener.notifyLoginDialogShow();
                    }

                    @Override
                    public void onFaile(String msg) {
                        EyouToast.showToast(activity, msg);
                    }
                });
            }
        });
        dialog.show();
    }
}
