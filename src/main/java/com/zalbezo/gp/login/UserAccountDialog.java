/*
 * Builds a dialog from the custom_dialog style and the dialog_user_account layout, fills three
 * text views with uid, aid and realName, and shows it at once.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

/**
 * Shows the player's account details.
 */
public class UserAccountDialog {
    public static void show(Activity activity, String uid, String aid, String realName) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_user_account"));
        ((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "account_uid"))).setText(uid);
        ((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "account_aid"))).setText(aid);
        ((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "account_name"))).setText(realName);
        // Closing only dismisses the dialog and reports nothing to the caller; the dialog stays
        // cancelable, so back also closes it.
        dialog.findViewById(MResource.getIdByName(activity, "id", "account_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
