/*
 * Builds a dialog in the custom_dialog style from the dialog_share_direction layout, puts the
 * given text into its direction_text view, and shows it at once from the constructor. The close
 * button only dismisses it, and nothing is reported back.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

/**
 * Shows the rules of a gift event.
 */
public class ShareDirectionDialog {
    public ShareDirectionDialog(Activity activity, String text) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_share_direction"));
        ((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "direction_text"))).setText(text);
        dialog.findViewById(MResource.getIdByName(activity, "id", "direction_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
