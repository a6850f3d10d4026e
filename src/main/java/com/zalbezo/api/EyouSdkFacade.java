/*
 * Presents one entry point through which a game's Activity drives account, payment, messaging,
 * dialog and lifecycle features, passing most calls straight on to AccountApiClient,
 * GooglePayHelper, FloatManager and the dialog classes. init must run first: it loads EyouConfig,
 * starts the Facebook, Google and billing helpers, writes default preference flags and may show
 * the floating view. onResume, onActivityResult and onDestroy forward the host Activity's
 * lifecycle. Every method works on one lazily created instance whose two flags, loginReady and
 * payReady, stop a second IM token request or Google purchase from starting while one is running.
 * Several entry points first reject empty server, role or user ids with a toast and drop rapid
 * repeat taps through ButtonUtil.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.floats.dialog.PhoneBindDialog;
import com.zalbezo.floats.dialog.PhonePasswordDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.CloseListener;
import com.zalbezo.gp.listener.DataListener;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.ResultCallback;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.lang.LanguageHelper;
import com.zalbezo.lang.CustomDialog.LanguageDialogBuilder;
import com.zalbezo.permission.PermissionBuilder;
import com.zalbezo.permission.PermissionCallback;
import com.zalbezo.permission.PermissionRequester;
import com.zalbezo.sdkactivity.fb.GiftDialog;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;

import app.billing.GooglePayHelper;
import app.billing.PayOrderTask;
import app.billing.PurchaseTask;
import app.purchase.dialog.FreePurchaseDialog;
import app.purchase.dialog.RefundDialog;
import app.result.ImWebDialog;
import app.ui.web.ForumDialog;
import app.ui.web.WebDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EyouSdkFacade {

    /**
     * Shared instance. onDestroy sets it back to null, so the next getInstance builds a new object
     * with both ready flags true again.
     */
    private static EyouSdkFacade instance = null;
    /**
     * Cleared while an IM token request is in flight, so a second showIM call does nothing
     * until either callback sets it again.
     */
    private boolean loginReady = true;
    /**
     * Cleared when pay starts a Google purchase and set again only by that purchase's
     * CloseListener. While it is false, further Google pay calls return without doing anything.
     */
    private boolean payReady = true;

    /**
     * Double-checked lazy creation: the outer null test skips the lock on later calls, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static EyouSdkFacade getInstance() {
        if (instance == null) {
            synchronized (EyouSdkFacade.class) {
                if (instance == null) {
                    instance = new EyouSdkFacade();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param activity
     */
    public void init(final Activity activity) {
        // Config is initialised first; getGameId, getClientSecret and getGameType later read
        // fields of this same EyouConfig.
        EyouConfig.getInstance(activity).initConfig();
        // The server URL lookup result is ignored here: both callbacks are empty, so init carries
        // on without waiting for an answer.
        AccountApiClient.getInstance().resolveServerUrl(activity, new OnCallBackListener() {
            @Override
            public void onFaile(String msg) {
            }

            @Override
            public void onSuccess(String msg) {
            }
        });
        AccountApiClient.getInstance().checkUpgrade(activity);
        LanucherMonitor.LanucherInitialize(activity);
        FacebookManager.getInstance().init(activity);
        GoogleServiceManager.getInstance().init(activity);
        // Billing is set up here, which is the helper that onResume, onDestroy, setPayListener,
        // queryPrices and pay later call on.
        initPayment(activity);

        // Every launch resets istour to 0 and eyou_is_bound to 1, overwriting whatever a previous
        // session stored.
        String istour = "0";
        SharedPreferencesUtils.setParam(activity, "istour", istour);
        SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "1");
        // Launches from a push notification carry extras. An eTag marks the push. If the push also
        // names an ePackage, the Play Store page for that package opens and this Activity
        // finishes; without one, the click is only tracked.
        if (activity.getIntent().getExtras() != null) {
           LogUtil.d("eyouPushClick" + activity.getIntent().getExtras().getString("ePackage"));
            if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("eTag"))) {
                if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("ePackage"))) {
                    ZalbeZoUtil.getInstance().goGooglePlay(activity, activity.getIntent().getExtras().getString("ePackage"));
                    activity.finish();
                } else {
                    LanucherMonitor.getInstance().pushTrack(activity);
                }
            }
        }
        // Skipped when the push branch above finished the Activity. The floating view is created
        // only when the zalbezo_type string resource equals eyou and the isShowFloat preference is
        // 1, which is also its value when unset.
        if (!activity.isFinishing()) {
            if (FloatManager.getInstance(activity) != null) {
                String type = activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_type"));
                if (type.equals("eyou")) {
                    if (SharedPreferencesUtils.getParam(activity, "isShowFloat", "1").equals("1"))
                        FloatManager.getInstance(activity).createView();
                }
            }
        }
    }

    public void onPause() {

    }

    /**
     * 获取IM令牌并打开IM窗口
     *
     * @param activity
     * @param server   服务器id
     * @param roleid   角色id
     * @param sdkuid   用户id
     */
    public void showIM(final Activity activity, String server, String roleid, String sdkuid,
                          final OnIMLoadingListener listener) {
        // All three ids must be non-empty; otherwise the caller gets a toast and the listener is
        // never called.
        if (ZalbeZoUtil.isNullOrEmpty(server) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
            return;
        }
        // A tap too soon after the previous one is dropped, again without calling the listener.
        if (ButtonUtil.isFastDoubleClick())
            return;
        // When a token request is already running, this call returns silently and the listener is
        // not told.
        if (loginReady) {
            loginReady = false;
            // On success the listener hears first, the flag is reset, and the returned token, game
            // id, user id and language go to the IM dialog. On failure the listener hears, the
            // message is toasted and the flag is reset.
            AccountApiClient.getInstance().getImToken(activity, server, roleid, sdkuid, new ResultCallback() {
                @Override
                public void onComplete(String token, String game_id, String sdkuid, String language) {
                    listener.onSuccess();
                    loginReady = true;
                    ImWebDialog dialog = null;
                    dialog.show(activity, token, game_id, sdkuid, language, "");
                }

                @Override
                public void onFaile(String msg) {
                    listener.onFaile();
                    EyouToast.show(activity, msg);
                    loginReady = true;
                }

            });
        }
    }

    /**
     * Guarded only by the double-click check; the url is passed through unchanged.
     */
    public void openGooglePlay(Context context, String url) {
        if (ButtonUtil.isFastDoubleClick())
            return;
        ZalbeZoUtil.getInstance().goGooglePlay(context, url);
    }

    /**
     * 用户注册
     *
     * @param activity
     * @param userName 用户名
     */
    public void register(Activity activity, String userName, String password, String email, String registerType,
                      final OnLoginCallBackListener listener) {
        // Wraps the caller's listener and forwards both outcomes unchanged, so the caller sees
        // exactly what AccountApiClient reports.
        AccountApiClient.getInstance().register(activity, userName, password, email, registerType, new OnLoginCallBackListener() {
            @Override
            public void onSuccess(String authId) {
                listener.onSuccess(authId);
            }

            @Override
            public void onFaile(String msg, String request) {
                listener.onFaile(msg, request);
            }
        });
    }

    /**
     * 获取用户激活信息
     *
     * @param activity
     * @param server
     * @param roleid
     * @param sdkuid
     * @param listener
     */
    public void activate(final Activity activity, final String server, final String roleid, final String sdkuid,
                         final OnActiveListener listener) {
        // Same required-id rule as showIM, but there is no double-click guard here.
        if (ZalbeZoUtil.isNullOrEmpty(server) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
            return;
        }
        // Starts empty so that, if Firebase throws, the activation request still goes out with an
        // empty push token.
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            LogUtil.d("FCM :" + e);
        }
        LogUtil.d("token:" + token);
        // The AppsFlyer device id is sent with the activation request, alongside the push token.
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);

        // Only onSuccess is overridden. After the four flags are forwarded, a forum dialog opens
        // when the show_bbs preference is 1 and the current time is past the stored dayClosetime.
        // With no stored value the threshold is 0, so any current time passes.
        AccountApiClient.getInstance().getActiveInfo(activity, server, roleid, sdkuid, token, appsFlyerUID, new OnActiveListener() {
            @Override
            public void onSuccess(boolean isNew, boolean isFb, boolean isPay, boolean isBindFb) {
                listener.onSuccess(isNew, isFb, isPay, isBindFb);
                long dayClosetime = System.currentTimeMillis();
                long closetime = (long) SharedPreferencesUtils.getParam(activity, "dayClosetime", (long) 0);
                if (((String) SharedPreferencesUtils.getParam(activity, "show_bbs", "0")).equals("1")) {
                    if (dayClosetime > closetime) {
                        new ForumDialog(activity, server, roleid, sdkuid, "0", "");
                    }
                }
            }
        });
        // These two steps run as soon as the request is sent, not after it answers: the
        // onGetSuccess flag is reset and the floating view is shown for this server, role and
        // user.
        SharedPreferencesUtils.setParam(activity, "onGetSuccess", false);
        FloatManager.getInstance(activity).showView(server, roleid, sdkuid);
    }

    /**
     * 打开Facebook礼包窗口
     *
     * @param activity
     * @param serverid
     * @param roleid
     * @param sdkuid
     */
    public void openFacebookDialog(Activity activity, String serverid, String roleid, String sdkuid) {
        // Unlike openGiftDialog, this entry point validates the ids and debounces taps, and it
        // always passes an empty vip value.
        if (ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
            return;
        }
        if (ButtonUtil.isFastDoubleClick())
            return;
        new GiftDialog(activity, serverid, roleid, sdkuid, "");
    }

    /**
     * 退出/注销
     *
     * @param context
     * @param autoLogin (false-不自动登录 true-自动登录)
     */
    public void logout(Context context, boolean autoLogin) {
        // Saves the auto-login choice, then signs out of Facebook, removes the floating view and
        // signs out of Google. The context must be an Activity because it is cast for
        // FloatManager.
        ZalbeZoUtil.getInstance().setAutoLoginStauts(context, autoLogin);
        LoginManager.getInstance().logOut();
        if (FloatManager.getInstance((Activity) context) != null) {
            FloatManager.getInstance((Activity) context).removeView();
        }
        GoogleServiceManager.getInstance().signOut();
    }

    /**
     * Both currency checks return whatever ZalbeZoUtil reports for this context.
     */
    public Boolean checkTwdCurrency(Context context) {
        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }

    public Boolean checkLocalCurrency(Context context) {
        return ZalbeZoUtil.getInstance().isLocalCurrency(context);
    }

    /**
     * 处理 Activity onActivityResult() 回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is offered to Facebook first. Google sign-in only receives its own request
        // code.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // Google 登录请求码
        if (requestCode == GoogleServiceManager.RC_SIGN_IN) {
            GoogleServiceManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Any OK result, whatever its request code, is also handed to a new ImWebDialog to
        // process, while a cancelled result clears its pending callbacks instead. Other result
        // codes reach only Facebook, and Google when the code is the sign-in code.
        if (resultCode == Activity.RESULT_OK) {
            ImWebDialog webDialog = new ImWebDialog(activity);
            webDialog.handleActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            ImWebDialog.clearPendingCallbacks();
        }

    }

    /**
     * 请求权限
     *
     * @param activity
     * @param permissions
     * @param listener
     */
    public void requestPermissions(final Activity activity, String[] permissions, final OnPermissionListener listener) {
        // Every dialog text is looked up by resource name at call time, so all five string keys
        // must exist in the app's resources.
        PermissionBuilder.Builder builder = new PermissionBuilder.Builder()
                .setPermissions(permissions)
                .setDeniedMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
                .setCancelText(activity.getString(MResource.getIdByName(activity, "string", "permission_cancel")))
                .setSettingText(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")))
                .setRationaleMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_rationale")))
                .setResumeText(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")));
        // Only a full grant reaches the listener, and a null listener is allowed. On denial only a
        // debug line is logged and the listener is not told.
        PermissionRequester.getInstance(activity)
                .request(builder.build(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LogUtil.d("onGranted");
                        if (listener != null)
                            listener.onSuccess();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        LogUtil.d("onDenied");
                    }
                });

    }

    /**
     * 在 Activity onResume() 时调用
     */
    public void onResume() {
        LogUtil.d("EYOU onResume 调用");
        // Forwards the resume to the billing helper that initPayment set up.
        GooglePayHelper.getInstance().resume();
    }

    /**
     * 在 Activity onDestroy() 时调用
     */
    public void onDestroy(Activity activity) {
        LogUtil.d("EYOU onDestroy 调用");
        // Billing is released and the shared instance dropped, so a later getInstance returns a
        // new facade with both ready flags reset to true.
        GooglePayHelper.getInstance().release();
        instance = null;
        ZalbeZoUtil.getInstance().clean();
        if (FloatManager.getInstance(activity) != null) {
            FloatManager.getInstance(activity).removeView();
        }
        FloatManager.getInstance(activity).clean();
    }

    /**
     * getGameId
     *
     * @param activity
     * @return
     */
    public String getGameId(Activity activity) {
        // Returns a field of the config loaded in init, so its value is whatever initConfig
        // stored.
        return EyouConfig.getInstance(activity).gameId;
    }

    /**
     * getClientSecret
     *
     * @param activity
     * @return
     */
    public String getClientSecret(Activity activity) {
        return EyouConfig.getInstance(activity).clientSecret;
    }

    /**
     * 是否开启多个商品通道
     *
     * @param context
     * @return
     */
    public Boolean isOpenMorePay(Context context) {
        // The answer comes from ZalbeZoUtil for this context.
        return ZalbeZoUtil.getInstance().isOpenMorePay(context);
    }

    /**
     * 打开网页支付
     *
     * @param activity
     * @param server
     * @param roleid
     * @param sdkuid
     * @param ctext
     */
    public void startPayOrder(Activity activity, String server, String roleid, String sdkuid,
                              String ctext) {
        // Same required-id check as showIM.
        if (ZalbeZoUtil.isNullOrEmpty(server) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
            return;
        }
        // After the debounce, constructing PayOrderTask is the whole action; the new object is not
        // kept.
        if (ButtonUtil.isFastDoubleClick())
            return;
        new PayOrderTask(activity, server, roleid, sdkuid, ctext);
    }


    /**
     * 获取用户订单号
     *
     * @param activity
     */
    public void openGoogleWebPay(final Activity activity, String server, String roleid, String sdkuid,
                              final OnCallBackListener listener) {
        // Performs no id check or debounce, unlike startPayOrder, and passes an empty string as
        // the fifth argument.
        PurchaseTask.getInstance(activity, server, roleid, sdkuid, "", listener).show();
    }

    /**
     * setPayListener
     *
     * @param activity
     * @param listener
     */
    public void setPayListener(Activity activity, OnGooglePayListener listener) {
        // Only the listener is passed on, to the same GooglePayHelper singleton that pay and
        // restorePurchase use.
        GooglePayHelper.getInstance().setPayListener(listener);
    }

    /**
     * initPayment
     *
     * @param activity
     */
    public void initPayment(Activity activity) {
        GooglePayHelper.getInstance().init(activity);
    }

    public void restorePurchase(final Activity activity, PayParam payParam) {
        // Starts a Google purchase from just the server, role, user and SKU of the given PayParam.
        // Unlike pay it skips validation, the lock check and the payReady flag, and payParam must
        // not be null.
        GooglePayHelper.getInstance().startPay(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.googleSku);
    }

    /**
     * 整合支付
     *
     * @param activity
     * @param payParam
     */

    public void pay(Activity activity, PayParam payParam) {
        // A null PayParam returns silently, while one that fails checkParam gets a toast.
        if (payParam == null)
            return;
        if (!payParam.checkParam()) {
            EyouToast.showToast(activity, "payParam is null");
            return;
        }

        LogUtil.d("time" + TimeUtil.getInstance().getNowTime());
        // With no stored lock time, the fixed fallback date lies far in the past, so the hour
        // difference below comes out large and the lock rule does not block.
        final String lockTime = "" + SharedPreferencesUtils.getParam(activity, "locktime", "2017-04-9 17:54");
        // The time difference arrives as text and is parsed to an int. For example, a lock stored
        // 4 hours ago gives lockHr 4; if the preference keyed by this user id is 1, the payment is
        // refused with the paydb_error toast. At 6 or more hours it goes ahead.
        int lockHr = Integer.valueOf(TimeUtil.getInstance().getTimeDifference(lockTime, TimeUtil.getInstance().getNowTime()));
        if (SharedPreferencesUtils.getParam(activity, payParam.sdkuid, "0").equals("1")) {
            if (lockHr < 6) {
                EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "paydb_error"));
                return;
            }
        }
        // No result of this lock check is read here; pay carries straight on.
        AccountApiClient.getInstance().checkLockStatus(activity, payParam.roleid, payParam.sdkuid);
        // The eyoupay data value picks the channel and defaults to egoogle when absent. Any other
        // value, or a paymentflag of 2, sends the order to PayOrderTask; otherwise Google billing
        // is used.
        String paysdk = ZalbeZoUtil.getDatainfo(activity, "eyoupay") == null ? "egoogle" : ZalbeZoUtil.getDatainfo(activity, "eyoupay");

        // Tracked before the channel is chosen, so every payment that passes the checks above is
        // recorded with its amount and order id.
        LanucherMonitor.getInstance().payPreTrack(activity, payParam.amount, payParam.cpOrderId);
        if (!paysdk.equals("egoogle")) {
            PayOrderTask.start(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.ctext);
        } else if (((String) SharedPreferencesUtils.getParam(activity, "paymentflag", "0")).equals("2")) {
            PayOrderTask.start(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.ctext);
        } else {
            // Only one Google purchase at a time: the flag is cleared here and set back only in
            // onClose. Pay calls made in between return without a toast or callback.
            if (payReady) {
                payReady = false;
                GooglePayHelper.getInstance().startPayWithCallback(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext, new CloseListener() {
                    @Override
                    public void onClose() {
                        payReady = true;
                    }
                });
            }
        }
    }

    /**
     * Asks Play Billing for the products' prices; see GooglePayHelper.queryPrices.
     */
    public void queryPrices(Activity activity, ArrayList<String> keys, OnQueryPricesListener listener) {
        GooglePayHelper.getInstance().queryPrices(keys, listener);
    }

    /**
     * Both ask AccountApiClient for the local currency; only loadLocalConfig passes a listener, so
     * only its caller hears the result.
     */
    public void fetchLocalCurrency(final Activity activity) {
        AccountApiClient.getInstance().fetchLocalCurrency(activity);
    }

    public void loadLocalConfig(final Activity activity, final OnLocalListener listener) {
        AccountApiClient.getInstance().fetchLocalCurrencyWithListener(activity, listener);
    }

    /**
     * 获取用户信息
     *
     * @param activity
     * @param userName
     * @param password
     * @param listener
     */
    public void login(Activity activity, String userName, String password, OnCallBackListener listener) {
        // The login and recovery calls below forward their arguments to AccountApiClient with no
        // id check or debounce here.
        AccountApiClient.getInstance().login(activity, userName, password, listener);
    }

    /**
     * loginGoogleAcount
     *
     * @param activity
     * @param googleId
     * @param email
     * @param listener
     */
    public void loginWithGoogle(Activity activity, String googleId, String email, OnGoogleLoginListener listener) {
        AccountApiClient.getInstance().googleLogin(activity, googleId, email, listener);
    }

    /**
     * 上报角色信息
     *
     * @param activity
     * @param userName
     * @param password
     * @param userId
     */
    public void reportDeviceInfo(final Activity activity, String userName, String password, String userId) {
        AccountApiClient.getInstance().reportDeviceInfo(activity, userName, password, userId);
    }

    /**
     * 上传数据
     *
     * @param activity
     * @param params
     */
    public void submitExtraData(final Activity activity, HashMap<String, String> params) {
        // The map is handed unchanged to AccountApiClient.uploadFacebookStore.
        AccountApiClient.getInstance().uploadFacebookStore(activity, params);
    }

    /**
     * LoginFacebook
     *
     * @param activity
     * @param accessToken
     * @param listener
     */
    public void loginWithFacebook(final Activity activity, String accessToken, OnFacebookLoginListener listener) {
        AccountApiClient.getInstance().facebookLogin(activity, accessToken, listener);
    }

    /**
     * 打开礼包窗口
     *
     * @param activity
     * @param serverid
     * @param roleid
     * @param sdkuid
     * @param vip
     */
    public void openGiftDialog(final Activity activity, String serverid, String roleid, String sdkuid, String vip) {
        // There is no id check or debounce here, and the vip value is passed through as given.
        new GiftDialog(activity, serverid, roleid, sdkuid, vip);
    }

    /**
     * 短信密码窗口
     *
     * @param activity
     * @param sdkuid
     * @param listener
     */
    public void showPhonePasswordDialog(final Activity activity, String sdkuid, OnDialogShowListener listener) {
        // Constructing the dialog is the whole call; the listener goes to the dialog itself.
        new PhonePasswordDialog(activity, sdkuid, listener);
    }

    /**
     * 手机绑定窗口
     *
     * @param activity
     * @param server
     * @param roleid
     * @param sdkuid
     * @param listener
     */
    public void showPhoneBindDialog(final Activity activity, String server, String roleid, String sdkuid, final OnDialogShowListener listener) {
        // Same pattern as the password dialog: the constructor receives the ids and the listener,
        // and nothing is validated first.
        new PhoneBindDialog(activity, server, roleid, sdkuid, listener);
    }

    /**
     * @param activity
     * @param userName
     * @param email
     * @param listener
     */
    public void findPassword(Activity activity, String userName, String email, OnCallBackListener listener) {
        AccountApiClient.getInstance().findPassword(activity, userName, email, listener);
    }


    /**
     * getGameType
     *
     * @param activity
     * @return
     */
    public String getGameType(Activity activity) {
        return EyouConfig.getInstance(activity).gameType;
    }

    /***
     * freePurchase
     * @param activity
     * @param payParam
     */
    public void freePurchase(final Activity activity, final PayParam payParam) {
        // The server's reply picks what the user sees. onFailure shows FreePurchaseDialog and
        // onData shows RefundDialog, each with the returned receipt. onMessage toasts the text,
        // and onInit shows the activity_expired string.
        AccountApiClient.getInstance().queryFreePurchase(activity, payParam, new DataListener() {
            @Override
            public void onFailure(String num, String receipt) {
                new FreePurchaseDialog(activity, receipt, payParam);
            }

            @Override
            public void onData(String tips, String receipt) {
                new RefundDialog(activity, receipt, payParam);
            }

            @Override
            public void onMessage(String msg) {
                EyouToast.show(activity, msg);
            }

            @Override
            public void onInit() {
                EyouToast.showToRes(activity,"activity_expired");
            }
        });
    }

    /**
     * showLanguageDialog
     *
     * @param activity
     */
    public void showLanguageDialog(final Activity activity) {
        // The current language picks the message: any language value containing es gets the
        // Spanish prompt, all others get the English one.
        String langVal = LanguageHelper.getLanguage(activity);
        LanguageDialogBuilder builder = new LanguageDialogBuilder(activity);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming stores def under lang, then calls FloatLayout.killSelfAfterDelay with
                // 1000 milliseconds before dismissing. Cancel only dismisses.
                SharedPreferencesUtils.setParam(activity, "lang", "def");
                FloatLayout.killSelfAfterDelay(activity, 1000L);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (langVal.contains("es")) {
            builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "lang_switch_es")));
        } else {
            builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "lang_switch_en")));
        }
        builder.create().show();
    }

    /**
     * 打开EYOU平台
     *
     * @param activity
     */
    public void openWebPage(Activity activity, String gameId, String roleId, String uid, String serverId, String anchor, String withEncode) {

        // All six values are passed to WebDialog.open as given, with no validation here.
        WebDialog.open(activity, gameId, roleId, uid, serverId, anchor, withEncode);
    }
}
