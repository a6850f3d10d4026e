/*
 * Handles the server's reply to a device-ID sign-in request sent by
 * LoginManager2.loginWithAndroidId. When the status is "1", it saves the returned binding flags,
 * the user id and the device login type in shared preferences. It then reports the login to the
 * tracking monitor and passes the user id and signature to the listener. Any other status is shown
 * as a toast and reported as a failure. On a network error it can swap the manager's dialog for a
 * retry dialog, whose button, through RetryClickListener, resends the request using the fields
 * kept here.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.content.Context;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class AndroidIdLoginCallback implements EyouCallBack {

    /**
     * Action code sent with the original request, reused unchanged when the user retries.
     */
    final String action;
    final OnSLGLoginListener listener;
    /**
     * Owner of the shared dialog field; the error path replaces that dialog, and the retry path
     * calls back into this manager.
     */
    final LoginManager2 loginManager;
    /**
     * Must be an Activity: the failure toast casts it, and a retried request casts it again for
     * the game id lookup.
     */
    final Context context;

    AndroidIdLoginCallback(LoginManager2 loginManager2, String s, Context context1, OnSLGLoginListener onslgloginlistener) {
        loginManager = loginManager2;
        action = s;
        context = context1;
        listener = onslgloginlistener;
    }

    @Override
    public void onResponse(String response, int i) {
        LogUtil.d("loginForAndroidId  : action：" + action + "response" + response);
        try {
            // A body that is not JSON, or a success reply whose data is missing or not an object,
            // raises JSONException and ends in onLoginFailed with the exception text.
            JSONObject object = new JSONObject(response);
            String status = object.optString("status");
            String message = object.optString("message");
            // optString yields an empty string for a missing status, so that case takes the
            // failure branch.
            if (status.equals("1")) {
                String data = object.optString("data");
                JSONObject json = new JSONObject(data);
                String user_id = json.optString("user_id");
                String cp_sign = json.optString("cp_sign");
                String facebook_is_bound = json.optString("facebook_is_bound");
                String google_is_bound = json.optString("google_is_bound");
                String eyou_is_bound = json.optString("eyou_is_bound");
                String email_is_bound = json.optString("email_is_bound");
                String phone_is_bound = json.optString("phone_is_bound");
                SharedPreferencesUtils.setParam(context, "phone_is_bound", phone_is_bound);
                SharedPreferencesUtils.setParam(context, "email_is_bound", email_is_bound);
                SharedPreferencesUtils.setParam(context, "facebook_is_bound", facebook_is_bound);
                SharedPreferencesUtils.setParam(context, "google_is_bound", google_is_bound);
                SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyou_is_bound);
                SharedPreferencesUtils.setParam(context, "eyou_user_id", user_id);
                LanucherMonitor.getInstance().loginTrack(context, user_id, "");
                // Saving the device type makes the next LoginManager2.login call go straight back
                // to device sign-in.
                SharedPreferencesUtils.setParam(context, "loginType", "AndroidId");
                listener.onLoginSuccessful(user_id, cp_sign);
            } else {
                EyouToast.show((Activity) context, "" + message);
                listener.onLoginFailed(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onLoginFailed(e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        LogUtil.d((new StringBuilder()).append("loginForAndroidId : ").append(action).append(" arg1").append(e).toString());
        // The retry dialog is built only when the manager already holds a dialog; in either case
        // the listener is told of the failure.
        if (loginManager.dialog != null) {
            loginManager.dialog.dismiss();
            // The positive button wraps this callback, so a retry resends the same action, context
            // and listener.
            loginManager.dialog = (new MaterialDialog(context)).setTitle(context.getString(MResource.getIdByName(context, "string", "net_login_tip"))).setMessage(context.getString(MResource.getIdByName(context, "string", "net_login_message"))).setPositiveButton(context.getString(MResource.getIdByName(context, "string", "net_login_positive_button")), new RetryClickListener(this));
            loginManager.dialog.show();
        }
        listener.onLoginFailed(e.toString());
    }
}
