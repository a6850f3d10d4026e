/*
 * Each bind first gathers a credential: a Facebook access token, a Google id from a Google
 * sign-in, or a name and password typed into a dialog. It then hands that credential with the uid
 * to the matching LoginManager2 bind method, which answers the OnBindListener. A cancelled step in
 * any of the three is reported as onFaile("cancel"), and other sign-in errors pass their message
 * through. getBindStatus works from shared preferences alone and answers at once. The lazily
 * created singleton holds no per-call state, so concurrent binds do not share anything here.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindStatusListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the signed-in user to a Facebook, Google or account-and-password login, and reports which
 * are bound.
 */
public class BindManager {
    /**
     * Keys read by getBindStatus, in this order; a key with nothing stored reads as "0".
     */
    private static final String[] BOUND_KEYS = {"facebook_is_bound", "google_is_bound", "eyou_is_bound", "email_is_bound", "phone_is_bound"};
    private static BindManager instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BindManager getInstance() {
        if (instance == null) {
            instance = new BindManager();
        }
        return instance;
    }

    public void bindFacebook(final Activity activity, final String uid, final OnBindListener listener) {
        AccessToken token = FacebookManager.getInstance().getCurrentAccessToken();
        // A current, unexpired token is bound straight away, without showing the Facebook login
        // again.
        if (token != null && !token.isExpired()) {
            LoginManager2.getInstance().bindFacebookAccount(activity, uid, token.getToken(), listener);
            return;
        }
        // Otherwise the user signs in to Facebook first, and the new current token is then read
        // back and bound.
        FacebookManager.getInstance().facebookLogin(activity, new OnFacebookLoginistener() {
            @Override
            public void onSuccess() {
                String fbToken = FacebookManager.getInstance().getCurrentAccessToken().getToken();
                LoginManager2.getInstance().bindFacebookAccount(activity, uid, fbToken, listener);
            }

            @Override
            public void onCancel() {
                // Cancel is sent as the literal "cancel", the same message that bindGoogle and
                // bindEyou send when cancelled.
                listener.onFaile("cancel");
            }

            @Override
            public void onError(String msg) {
                listener.onFaile(msg);
            }
        });
    }

    public void bindGoogle(final Activity activity, final String uid, final OnBindListener listener) {
        GoogleServiceManager.getInstance().login(activity, new OnGooglePLoginLinistener() {
            @Override
            public void onSuccess(String googleId, String email) {
                // Only the Google id is bound; the email from the sign-in is not sent.
                LoginManager2.getInstance().bindGoogleAccount(activity, uid, googleId, listener);
            }

            @Override
            public void onError(String msg) {
                listener.onFaile(msg);
            }

            @Override
            public void onCancel() {
                listener.onFaile("cancel");
            }
        });
    }

    /** Asks for the account name and password, then binds them. */
    public void bindEyou(final Activity activity, final String uid, final OnBindListener listener) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_bind_eyou"));
        final EditText username = dialog.findViewById(MResource.getIdByName(activity, "id", "bind_username"));
        final EditText password = dialog.findViewById(MResource.getIdByName(activity, "id", "bind_password"));
        dialog.findViewById(MResource.getIdByName(activity, "id", "bind_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page closes before the request is sent, so the server's answer reaches only
                // the listener.
                dialog.dismiss();
                LoginManager2.getInstance().bindEyouAccount(activity, uid, username.getText().toString(), password.getText().toString(), listener);
            }
        });
        // Closed by back or an outside tap: cancelled, as the Facebook and Google binds report it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onFaile("cancel");
            }
        });
        dialog.show();
    }

    /** The bound flags that the last login stored, as JSON. */
    public void getBindStatus(Activity activity, OnBindStatusListener listener) {
        // Each flag is copied under its own key; with nothing stored, the result holds "0" for all
        // five keys.
        JSONObject status = new JSONObject();
        try {
            for (String key : BOUND_KEYS) {
                status.put(key, SharedPreferencesUtils.getParam(activity, key, "0"));
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked instead of being passed to the
            // listener.
            throw new IllegalStateException(e);
        }
        // Delivered synchronously on the calling thread, before getBindStatus returns.
        listener.onSuccess(status.toString());
    }
}
