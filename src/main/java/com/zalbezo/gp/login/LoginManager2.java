/*
 * Runs every sign-in and account-binding request for the game against its server, as a
 * process-wide singleton. Each request builds a map of plain fields, serializes it to JSON,
 * encrypts that text into a payload field and posts the whole map. Each reply is read as JSON, and
 * a status of "1" means success. Successful sign-ins store the returned binding flags and the
 * login type in shared preferences, and login later reads that type to choose which path to take.
 * Facebook and Google sign-ins first get a token or user id from their own managers, then post it
 * to the server here.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.EyouConfig;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager2 {
    private static LoginManager2 instance;

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating a manager.
     */
    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }
        return instance;
    }

    /**
     * google,facebook,eyou 之前使用过 走正常的登陆流程
     * 否则 走自动登陆流程
     */
    public void login(final Activity act, final OnSLGLoginListener loginListener){
        // Falls back to device sign-in when no type was ever saved, for example on a first
        // install. A saved value that matches none of the four branches starts no login and calls
        // no listener method.
        String loginType = (String) SharedPreferencesUtils.getParam(act,"loginType","AndroidId");
        if (loginType.equals("facebook")){
            LogUtil.d("facebook login");
            loginWithFacebook(act,loginListener);
        }else if (loginType.equals("google")){
            LogUtil.d("google login");
            loginWithGoogle(act,loginListener);
        }else if (loginType.equals("Zalbezo")){
            // The username and password are read back as they were stored and sent unchanged;
            // missing entries become empty strings.
            String pwd = (String) SharedPreferencesUtils.getParam(act,"password","");
            String name = (String) SharedPreferencesUtils.getParam(act,"username","");
            LogUtil.d("eyou login");
            loginWithEyou(act,name,pwd,loginListener);
        }else if (loginType.equals("AndroidId")){
            LogUtil.d("androidid login");
            // This automatic path always sends action "0"; the retry dialog later resends whatever
            // action the failed request used.
            loginWithAndroidId(act,"0",loginListener);
        }
    }
    /**
     * 绑定邮件
     */
    public void bindEmail(final Activity act, String userID, String email, final OnCallBackListener callBack){
        LogUtil.d("bindemail");
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("os", "1");
        // Unlike the sign-in requests, no device id is sent; the account is identified by user_id.
        map.put("game_id", EyouApi.getInstance().getGameID(act));
        map.put("user_id", userID);
        // The JSON is taken before payload is added, so the encrypted text holds only the plain
        // fields above, and the posted map carries both the plain fields and the payload. Every
        // request in this class follows the same order.
        JSONObject json = new JSONObject(map);
        String encrypt = json.toString();
        map.put("payload", this.encrypt(encrypt));
        LogUtil.d("bindemail map" + map);
        EyouHttpUtil.post(EyouConfig.getInstance(act).getGameUrl()+"/v2/tools/bind_email.php", map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int i) {
                LogUtil.d("bindemail : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    String message = object.optString("message");
                    // Only status "1" counts as success; a missing status reads as an empty string
                    // and takes the failure branch.
                    if (status.equals("1")){
                        callBack.onSuccess(message);
                    }else {
                        callBack.onFaile(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFaile(e.toString());
                }
            }
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.d("bindemail : " + e);
                callBack.onFaile(e.toString());
            }
        });
    }

    /**
     * google 登陆
     */
    private void loginWithGoogleId(final Activity act,String google_user_id,final OnSLGLoginListener listener) {
        LogUtil.d("logingoogle");
        HashMap<String, String> map = new HashMap<>();
        // Appending "" turns a null device id into the text "null" instead of putting a null value
        // into the map.
        map.put("device_uuid", getAndroidId(act)+"");
        map.put("os", "1");
        map.put("game_id", EyouApi.getInstance().getGameID(act));
        map.put("google_user_id", google_user_id);
        JSONObject json = new JSONObject(map);
        String encrypt = json.toString();
        map.put("payload", this.encrypt(encrypt));
        LogUtil.d("logingoogle map" + map);
        EyouHttpUtil.post(EyouConfig.getInstance(act).getGameUrl()+"v2/special/sign_in_google.php", map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int i) {
                LogUtil.d("logingoogle : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    String message = object.optString("message");
                    if (status.equals("1")) {
                        // optString returns text whether data is a nested object or a JSON string;
                        // if data is missing, the empty string makes the JSONObject constructor
                        // throw, and the catch below reports the failure.
                        String data = object.optString("data");
                        JSONObject json = new JSONObject(data);
                        String user_id = json.optString("user_id");
                        String cp_sign = json.optString("cp_sign");
                        String facebook_is_bound = json.optString("facebook_is_bound");
                        String google_is_bound = json.optString("google_is_bound");
                        String eyou_is_bound = json.optString("eyou_is_bound");
                        // Only three binding flags are saved on this path; the email and phone
                        // flags keep whatever an earlier sign-in stored.
                        SharedPreferencesUtils.setParam(act, "facebook_is_bound", facebook_is_bound);
                        SharedPreferencesUtils.setParam(act, "google_is_bound", google_is_bound);
                        SharedPreferencesUtils.setParam(act, "eyou_is_bound", eyou_is_bound);
                        LanucherMonitor.getInstance().loginTrack(act, user_id, "");
                        // Recording google makes the next login call start with Google sign-in
                        // again.
                        SharedPreferencesUtils.setParam(act,"loginType","google");
                        listener.onLoginSuccessful(user_id, cp_sign);
                    } else {
                        listener.onLoginFailed(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoginFailed(e.toString());
                }
            }
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.d("logingoogle : " + e);
                listener.onLoginFailed(e.toString());
            }
        });
    }

    public void loginWithGoogle(final Activity act, final OnSLGLoginListener listener) {
        // The Google manager supplies a Google user id, which loginWithGoogleId then exchanges
        // with the game server for the game's user id and signature.
        GoogleServiceManager.getInstance().login(act, new OnGooglePLoginLinistener() {
            @Override
            public void onSuccess(String google_user_id,String name) {
                loginWithGoogleId(act, google_user_id, listener);
            }

            @Override
            public void onError(String message) {
                listener.onLoginFailed(message);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 使用Facebook 登陆
     */
    public void loginWithFacebook(final Activity activity, final OnSLGLoginListener loginListener) {
        // A present, unexpired access token is posted at once. Otherwise the interactive Facebook
        // login runs first, and on success the new current token is posted.
        if ((FacebookManager.getInstance().getCurrentAccessToken()) != null && !FacebookManager.getInstance().getCurrentAccessToken().isExpired()) {//是否过期
            loginWithFacebookToken(activity, FacebookManager.getInstance().getCurrentAccessToken().getToken(), loginListener);
        } else {
            LogUtil.d("logInWithReadPermissions");
            FacebookManager.getInstance().facebookLogin(activity, new OnFacebookLoginistener() {
                @Override
                public void onSuccess() {
                    loginWithFacebookToken(activity, FacebookManager.getInstance().getCurrentAccessToken().getToken(), loginListener);
                }

                @Override
                public void onCancel() {
                    // Cancelling is reported to the listener as a failure with the text oncancel.
                    loginListener.onLoginFailed("oncancel");
                }

                @Override
                public void onError(String message) {
                    loginListener.onLoginFailed(message);
                }
            });
        }
    }

    /**
     * facebook登陆
     */
    public void loginWithFacebookToken(final Activity act, String fb_user_token, final OnSLGLoginListener listener) {
        LogUtil.d("loginFacebook");
        HashMap<String, String> map = new HashMap<>();
        map.put("device_uuid", getAndroidId(act)+"");
        map.put("os", "1");
        map.put("game_id", EyouApi.getInstance().getGameID(act));
        map.put("fb_user_token", fb_user_token);
        JSONObject json = new JSONObject(map);
        String encrypt = json.toString();
        map.put("payload", this.encrypt(encrypt));
        // Only the key names are logged here, so the token value is not written to the log.
        LogUtil.d("loginFacebook map" + map.keySet());
        EyouHttpUtil.post(EyouConfig.getInstance(act).getGameUrl()+"v2/special/sign_in_facebook.php", map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int i) {
                LogUtil.d("loginFacebook : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    String message = object.optString("message");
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
                        // All five binding flags are stored, replacing the values from any earlier
                        // sign-in.
                        SharedPreferencesUtils.setParam(act,"phone_is_bound",phone_is_bound);
                        SharedPreferencesUtils.setParam(act,"email_is_bound",email_is_bound);
                        SharedPreferencesUtils.setParam(act, "facebook_is_bound", facebook_is_bound);
                        SharedPreferencesUtils.setParam(act, "google_is_bound", google_is_bound);
                        SharedPreferencesUtils.setParam(act, "eyou_is_bound", eyou_is_bound);
                        LanucherMonitor.getInstance().loginTrack(act, user_id, "");
                        // Recording facebook makes the next login call take the Facebook path,
                        // which reuses the cached token while it is still valid.
                        SharedPreferencesUtils.setParam(act,"loginType","facebook");
                        listener.onLoginSuccessful(user_id, cp_sign);
                    } else {
                        listener.onLoginFailed(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoginFailed(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.d("loginFacebook : " + e);
                listener.onLoginFailed(e.toString());
            }
        });
    }

    // retry dialog, replaced by AndroidIdLoginCallback on network errors
    MaterialDialog dialog;

    /**
     * 使用android Id 登陆
     */
    public void loginWithAndroidId(final Context context, final String action, final OnSLGLoginListener loginListener) {
        HashMap<String, String> map = new HashMap<>();
        // The action is sent as text; the retry path passes back the same value it received.
        map.put("action", "" + action);
        map.put("device_uuid", getAndroidId(context) + "");
        map.put("os", "1");
        // context must be an Activity, because the game id lookup casts it.
        map.put("game_id", EyouApi.getInstance().getGameID((Activity) context));
        JSONObject json = new JSONObject(map);
        LogUtil.d("loginForAndroidId  : json：" + json);
        String encrypt = json.toString();
        map.put("payload", this.encrypt(encrypt));
        LogUtil.d("loginForAndroidId  : map：" + map);
        // The reply goes to AndroidIdLoginCallback, which keeps this manager, the action, the
        // context and the listener so that a retry can call this method again with the same
        // values.
        EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl()+"v2/special/sign_in_device.php", map,
                new AndroidIdLoginCallback(this, action, context, loginListener));
    }

    /**
     * 使用自定义登录账号进行登录
     */
    public void loginWithEyou(final Activity act, String username, String password, final OnSLGLoginListener loginListener) {
        LogUtil.d("loginForEyou");
        HashMap<String, String> map = new HashMap<>();
        map.put("device_uuid", getAndroidId(act)+"");
        map.put("os", "1");
        map.put("game_id", EyouApi.getInstance().getGameID(act));
        map.put("user_name", username);
        // The credentials travel both as plain form fields and inside the encrypted payload.
        map.put("password", password);
        JSONObject json = new JSONObject(map);
        String encrypt = json.toString();
        map.put("payload", this.encrypt(encrypt));
        // As with the Facebook sign-in, only key names are logged, keeping the password out of
        // this log line.
        LogUtil.d("loginForEyou map" + map.keySet());
        EyouHttpUtil.post(EyouConfig.getInstance(act).getGameUrl()+"v2/special/sign_in_eyou.php", map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int i) {
                LogUtil.d("loginForEyou : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    String message = object.optString("message");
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
                        SharedPreferencesUtils.setParam(act,"phone_is_bound",phone_is_bound);
                        SharedPreferencesUtils.setParam(act,"email_is_bound",email_is_bound);
                        SharedPreferencesUtils.setParam(act, "facebook_is_bound", facebook_is_bound);
                        SharedPreferencesUtils.setParam(act, "google_is_bound", google_is_bound);
                        SharedPreferencesUtils.setParam(act, "eyou_is_bound", eyou_is_bound);
                        // The tracker receives the custom account type as its third argument,
                        // where the other sign-ins pass an empty string.
                        LanucherMonitor.getInstance().loginTrack(act, user_id, "Zalbezo");
                        // The listener runs before the login type is saved, so a login call made
                        // inside onLoginSuccessful would still see the previously stored type.
                        loginListener.onLoginSuccessful(user_id, cp_sign);
                        SharedPreferencesUtils.setParam(act,"loginType","Zalbezo");
                    } else {
                        loginListener.onLoginFailed(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginListener.onLoginFailed(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.d("loginForEyou : " + e);
                // Network failures report a fixed message instead of the exception text.
                loginListener.onLoginFailed("Network Error");
            }
        });
    }

    /**
     * 绑定facebook
     */
    public void bindFacebookAccount(final Activity act, String userId, String fb_user_token, final OnBindListener bindListener) {
        LogUtil.d("bingFacebookAccount");
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("os", "1");
        map.put("game_id", EyouApi.getInstance().getGameID(act));
        map.put("fb_user_token", fb_user_token);
        JSONObject json = new JSONObject(map);
        String encrypt = json.toString();
        map.put("payload", this.encrypt(encrypt));
        LogUtil.d("bingFacebookAccount map" + map.keySet());
        EyouHttpUtil.post(EyouConfig.getInstance(act).getGameUrl()+"v2/special/bind_facebook_account.php", map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int i) {
                LogUtil.d("bingFacebookAccount : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    String message = object.optString("message");
                    if (status.equals("1")) {
                        // Only the Facebook flag is set to "1" locally; the other binding flags
                        // are left as they were stored.
                        SharedPreferencesUtils.setParam(act, "facebook_is_bound", "1");
                        // The listener receives the status text, which is always "1" here, not the
                        // server's message.
                        bindListener.onSuccess(status);
                    } else {
                        // A rejected binding is shown to the user as a toast and also passed to
                        // the listener.
                        EyouToast.show(act, message);
                        bindListener.onFaile(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bindListener.onFaile(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.d("bingFacebookAccount : " + e);
                EyouToast.show(act, "" + e);
                bindListener.onFaile(e.toString());
            }
        });
    }

    /**
     * 绑定Google
     */
    public void bindGoogleAccount(final Activity act, String user_id, String google_user_id, final OnBindListener bindListener) {
        LogUtil.d("bingGoogleAccount: ");
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("os", "1");
        map.put("game_id", EyouApi.getInstance().getGameID(act));
        map.put("google_user_id", google_user_id);
        JSONObject json = new JSONObject(map);
        String encrypt = json.toString();
        map.put("payload", this.encrypt(encrypt));
        LogUtil.d("bingGoogleAccount map : " + map);
        EyouHttpUtil.post(EyouConfig.getInstance(act).getGameUrl()+"v2/special/bind_google_account.php", map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int i) {
                LogUtil.d("bingGoogleAccount: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    String message = object.optString("message");
                    if (status.equals("1")) {
                        // Only the Google flag is set to "1" locally, and the listener receives
                        // the status text rather than the message.
                        SharedPreferencesUtils.setParam(act, "google_is_bound", "1");
                        bindListener.onSuccess(status);
                    } else {
                        EyouToast.show(act, message);
                        bindListener.onFaile(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bindListener.onFaile(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Network errors show the exception text to the user as well as passing it to the
                // listener.
                EyouToast.show(act, "" + e);
                bindListener.onFaile(e.toString());
            }
        });
    }

    /**
     * 绑定自定义账号
     */
    public void bindEyouAccount(final Activity act, String user_id, String username, String password, final OnBindListener bindListener) {
        LogUtil.d("bingEyouAccount: ");
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("os", "1");
        map.put("game_id", EyouApi.getInstance().getGameID(act));
        map.put("user_name", username);
        map.put("password", password);
        JSONObject json = new JSONObject(map);
        String encrypt = json.toString();
        map.put("payload", this.encrypt(encrypt));
        LogUtil.d("bingEyouAccountmap : " + map.keySet());
        EyouHttpUtil.post(EyouConfig.getInstance(act).getGameUrl()+"v2/special/bind_eyou_account.php", map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int i) {
                LogUtil.d("bingEyouAccount: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    String message = object.optString("message");
                    if (status.equals("1")) {
                        // Only the custom-account flag is set to "1" locally; failure replies here
                        // go to the listener without a toast.
                        SharedPreferencesUtils.setParam(act, "eyou_is_bound", "1");
                        bindListener.onSuccess(status);
                    } else {
                        bindListener.onFaile(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bindListener.onFaile(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.d("bingEyouAccount : " + e);
                bindListener.onFaile(e.toString());
            }
        });
    }
    private String encrypt(String params){
        // Every request payload in this class passes through this call, so changing it changes the
        // format of all of them.
        String a =EyouTool.getInstance().Aes(params);
        return  a;
    }
    /**
     * androidId
     */
    public String getAndroidId(Context context) {
        // Reads the secure ANDROID_ID setting. If that is null, it looks up the same key in the
        // system settings table, and it returns null when both lookups find nothing.
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ANDROID_ID == null) {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return ANDROID_ID;
    }
}
