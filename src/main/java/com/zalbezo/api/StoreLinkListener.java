package com.zalbezo.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class StoreLinkListener implements DialogInterface.OnClickListener {
    final UpgradeCallback upgradeCallback;
    final String url;

    StoreLinkListener(UpgradeCallback upgradeCallback, String str) {
        this.upgradeCallback = upgradeCallback;
        this.url = str;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.url.startsWith("http://") || this.url.startsWith("https://")) {
            Uri uri = Uri.parse(this.url);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            this.upgradeCallback.context.startActivity(in);
        } else {
            Uri uri = Uri.parse("market://details?id=" + this.url);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            in.setPackage("com.android.vending");
            try {
                this.upgradeCallback.context.startActivity(in);
            } catch (Exception e) {
                Intent fallbackIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + this.url));
                this.upgradeCallback.context.startActivity(fallbackIntent);
            }
        }
    }
}
