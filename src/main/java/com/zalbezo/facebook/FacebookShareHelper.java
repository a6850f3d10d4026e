/*
 * Shares a link through Facebook, showing the share dialog when the SDK says link sharing can be
 * shown and otherwise posting it directly with ShareApi, reporting to the caller's callback either
 * way.
 */
package com.zalbezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {
    private static FacebookShareHelper instance;
    private Context context;
    private ShareDialog shareDialog;
    private boolean canShow;

    /**
     * The stored context is overwritten on every call, so share uses the one passed most recently.
     */
    public static FacebookShareHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FacebookShareHelper.class) {
                if (instance == null) {
                    instance = new FacebookShareHelper(context);
                }
            }
        }
        instance.context = context;
        return instance;
    }

    /**
     * The context of the latest getInstance call is kept. It must be an Activity, because share
     * casts it.
     */
    FacebookShareHelper(Context context) {
        this.context = context;
    }

    public void share(String link, FacebookCallback<Sharer.Result> callback) {
        shareDialog = new ShareDialog((Activity) context);
        // Uses the manager created by FacebookManager.init; dialog results arrive only when its
        // onActivityResult is forwarded.
        shareDialog.registerCallback(FacebookManager.callbackManager, callback);
        canShow = ShareDialog.canShow(ShareLinkContent.class);
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
        if (canShow) {
            shareDialog.show(shareLinkContent);
        } else {
            // Fallback with no UI; the same callback receives the outcome.
            ShareApi.share(shareLinkContent, callback);
        }
    }
}
