/*
 * Builds and shows a dialog around a JavaScript-enabled WebView, and builds the cashback page's
 * URL in open. show returns the dialog so callers such as ForumDialog can attach a dismiss
 * listener; it loads the URL only after the dialog is shown.
 */
package app.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import app.crypto.Base64Encoder;

/**
 * A web page of the SDK's server in a dialog (layout dialog_web): the close button, the back key
 * or the page's closeJs() close it.
 */
public class WebDialog {
    private static final String CASHBACK_PAGE = "cashback.php";

    /**
     * Opens the cashback page with the ids as its query, Base64-encoded into "secret" when
     * withEncode is "1", and the anchor as the fragment.
     */
    public static void open(Activity activity, String gameId, String roleId, String uid, String serverId, String anchor, String withEncode) {
        // Example: gameId 7, roleId 3, uid u1 and serverId 2 give
        // gameid=7&roleid=3&uid=u1&serverid=2; the values are joined as given, with no escaping.
        String query = "gameid=" + gameId + "&roleid=" + roleId + "&uid=" + uid + "&serverid=" + serverId;
        if ("1".equals(withEncode)) {
            // With encoding, the whole plain query is replaced, so the page receives only secret;
            // getBytes uses the platform's default charset.
            query = "secret=" + Base64Encoder.encode(query.getBytes());
        }
        show(activity, EyouConfig.getInstance(activity).getGameUrl() + CASHBACK_PAGE + "?" + query
                + (anchor == null || anchor.length() == 0 ? "" : "#" + anchor));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    static Dialog show(Activity activity, String url) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_web"));
        final WebView webView = dialog.findViewById(MResource.getIdByName(activity, "id", "web"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Exposed to page script as window.android, so the page closes the dialog by calling
        // window.android.closeJs().
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void closeJs() {
                // Bridge methods run on a WebView background thread, so the dismiss is posted to
                // the UI thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        }, "android");
        View close = dialog.findViewById(MResource.getIdByName(activity, "id", "web_close"));
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP goes back one page per press; when there is no history
                // left, the dialog closes.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        dialog.dismiss();
                    }
                }
                // Returning true for both the down and up events of the back key stops the
                // dialog's default cancel; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
        LogUtil.d("web page " + url);
        webView.loadUrl(url);
        return dialog;
    }
}
