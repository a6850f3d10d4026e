package com.zalbezo.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalbezo.tool.ZalbeZoUtil;

/**
 * Positive button of the update dialog. It opens the link from the upgrade response.
 */
class StoreLinkListener implements DialogInterface.OnClickListener {
    final UpgradeCallback upgradeCallback;
    final String url;

    StoreLinkListener(UpgradeCallback upgradeCallback, String url) {
        this.upgradeCallback = upgradeCallback;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only http(s) links open as a web page. Any other value is handed to the Google Play
        // helper.
        if (this.url.startsWith("http://") || this.url.startsWith("https://")) {
            Uri uri = Uri.parse(this.url);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            this.upgradeCallback.context.startActivity(in);
        } else {
            ZalbeZoUtil.getInstance().goGooglePlay(this.upgradeCallback.context, this.url);
        }
    }
}
