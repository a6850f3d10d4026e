/*
 * Exposes the SDK's public entry points as one singleton that mostly forwards each call to
 * EyouApi, LoginManager2, BindManager or a dialog class. sdkInitialize stores the given activity
 * in a static field on every call and builds the instance once, which also initialises EyouApi.
 * Methods that take no activity, such as the lifecycle hooks, customer service and
 * onActivityResult, use that stored activity, so it has to be the current one. A few getters read
 * cached values such as IP, country and language straight from shared preferences with fixed
 * defaults, and SLGlogin adds retry handling on top of LoginManager2.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.zalbezo.api.EyouApi;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.login.AccountSwitchLogin;
import com.zalbezo.gp.login.BindManager;
import com.zalbezo.gp.login.LoginManager2;
import com.zalbezo.gp.login.UserAccountDialog;
import com.zalbezo.gp.login2.LoginDialog;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindStatusListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.splash.SplashView;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ShareUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;

public class EyouSDK {
    private static EyouSDK instance;
    /**
     * Replaced by every sdkInitialize call, even after the instance exists, and read by every
     * method here that takes no activity argument.
     */
    static Activity mActivity;
    MaterialDialog mMaterialDialog;

    /**
     * The activity is stored before the null check, so a later call with a new activity updates
     * mActivity without building a new instance.
     */
    public static EyouSDK sdkInitialize(Activity activity) {
        mActivity = activity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }

    public static EyouSDK sdkInitialize(Activity activity, String... callback) {
        mActivity = activity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }

    public static EyouSDK sdkInitialize(Activity activity, OnPermissionListener permissionListener) {
        mActivity = activity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * Expects sdkInitialize to have run first, since otherwise the instance is built from a null
     * stored activity; the nested call re-enters the same class lock, which Java allows because
     * monitors are reentrant.
     */
    public static EyouSDK getInstance() {
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * EyouApi is initialised with the static activity, which every sdkInitialize path sets just
     * before this constructor runs.
     */
    public EyouSDK(Context context) {
        LogUtil.d("Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
        EyouApi.getInstance().init(mActivity);
        initOtherSDK(context);
    }

    public void initOtherSDK(Context context) {

    }

    /**
     * 新人禮包登陆
     *
     * @param userID     userID
     * @param nickName   玩家昵称
     * @param serverName 服务器昵称
     * @param belongs    游戏区
     */
    public void newGiftDialog(Activity activity, String userID, String nickName, String serverName, String belongs) {
        EyouApi.getInstance().newGiftDialog(activity, userID, nickName, serverName, belongs);
    }

    /**
     * 预下单的接口
     *
     * @param payParam
     */
    public void eyouPrePay(Activity activity, PayParam payParam) {
        // Prepay and pay go straight to EyouApi with no checks at this level, unlike freePurchase
        // below.
        EyouApi.getInstance().eyouPrePay(activity, payParam);
    }

    /**
     * 支付接口
     *
     * @param payParam
     */
    public void eyouPay(Activity activity, PayParam payParam) {
        EyouApi.getInstance().eyouPay(activity, payParam);
    }

    /**
     * 设置Google充值回调,
     *
     * @param onGooglePayListener
     */
    public void setOnGooglePayListener(OnGooglePayListener onGooglePayListener) {
        // The listener is registered against the stored activity rather than one passed in.
        EyouApi.getInstance().setOnGooglePayListener(mActivity, onGooglePayListener);
    }

    public void shareImage(Context context, String path) {
        ShareUtil.shareImage(context, path);
    }


    public void openGoogleWebPay(Activity activity, String pay_type, String currency, String priceDouble, OnCallBackListener onCallBackListener) {
        EyouApi.getInstance().openGoogleWebPay(activity, pay_type, currency, priceDouble, onCallBackListener);
    }

    public void morePay(Activity activity, String pay_type, String isdc_uc_tw, String google_code, String id) {
        EyouApi.getInstance().morePay(activity, pay_type, isdc_uc_tw, google_code, id);
    }

    public void goGooglePlay(Context context, String packageName) {
        EyouApi.getInstance().goGooglePlay(context, packageName);
    }

    public void initEyouServiceInfo(Activity activity, String serviceid, String serviceName, String name, OnActiveListener onActiveListener) {
        EyouApi.getInstance().initEyouServiceInfo(activity, serviceid, serviceName, name, onActiveListener);
    }

    /**
     * 新人礼包激活码接口
     *
     * @param activity
     * @param giftid       礼包id
     * @param activateCode 用户输入信息
     * @param game_id      游戏id
     */
    public void startForGift(Activity activity, String giftid, String activateCode, String game_id) {
        EyouApi.getInstance().startForGift(activity, giftid, activateCode, game_id);
    }

    /**
     * 自动登录接口
     *
     * @param context
     * @param callAutoLogin 自动登录状态
     */
    public void setAutoLoginStauts(Context context, boolean callAutoLogin) {
        EyouApi.getInstance().setAutoLoginStauts(context, callAutoLogin);
    }

    /**
     * 是否开启更多支付
     *
     * @param context
     * @return
     */
    public Boolean isOpenMorePay(Context context) {
        return EyouApi.getInstance().isOpenMorePay(context);
    }

    /**
     * Returns EyouApi's isCurrency result, whereas isCurrency below reads the saved localc value.
     */
    public Boolean isTWDCurrency(Context context) {
        return EyouApi.getInstance().isCurrency(context);
    }

    /**
     * 地区判断是否开启
     *
     * @param context
     * @return
     */
    public Boolean isLocalCurrency(Context context) {
        return EyouApi.getInstance().isLocalCurrency(context);
    }

    /**
     * 获取 IP
     *
     * @param context
     * @return
     */
    public String getIp(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, "Ip", "0.0.0.0");
    }

    /**
     * 获取 国家码
     *
     * @param context
     * @return
     */
    public String IpGeo(Context context) {
        // Falls back to TW when no country code has been saved.
        return (String) SharedPreferencesUtils.getParam(context, "IpGeo", "TW");
    }

    /**
     * 获取洲 Id
     *
     * @param context
     * @return
     */
    public String ContinentId(Context context) {
        // Falls back to the string 1 when no continent id has been saved.
        return (String) SharedPreferencesUtils.getParam(context, "ContinentId", "1");
    }

    /**
     * 获取保存的 localc 值，默认 "0"
     *
     * @param context
     * @return
     */
    public String isCurrency(Context context) {
        // Reads the localc key and returns 0 when it is unset.
        return (String) SharedPreferencesUtils.getParam(context, "localc", "0");
    }

    /**
     * 地区判断回调方法
     *
     * @param onLocalListener
     */
    public void ContinentId(Context context, OnLocalListener onLocalListener) {
        // Runs the regional check with the stored activity and reports through the listener;
        // unlike the getter of the same name it returns nothing.
        EyouApi.getInstance().localCurrency(mActivity, onLocalListener);
    }

    /**
     * onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity's results are passed on together with the stored activity.
        EyouApi.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * 登陆接口
     *
     * @param activity
     * @param onLoginListener
     */
    public void login(Activity activity, OnLoginListener onLoginListener) {
        new LoginDialog(activity, onLoginListener);
    }

    // 连续登录失败次数
    int loginFailures = 0;

    /**
     * SLG 登录，失败时重试，连续失败三次后弹窗重试或切换账号登录
     *
     * @param activity
     * @param listener 回调接口
     */
    public void SLGlogin(Activity activity, OnSLGLoginListener listener) {
        // A loginFailures counter on the singleton counts consecutive failures and is reset only
        // by a success. Trace: failures one and two retry automatically; the third sets it to 3
        // and shows the retry dialog or account switching. The caller's onLoginFailed fires on
        // every failure, including those that are retried.
        LoginManager2.getInstance().login(activity, new OnSLGLoginListener() {
            @Override
            public void onLoginSuccessful(String sid, String uid) {
                loginFailures =0;
                listener.onLoginSuccessful(sid, uid);
            }

            @Override
            public void onLoginFailed(String msg) {
                loginFailures++;
                listener.onLoginFailed(msg);
                // Once the count has reached 3, a dialog retry that fails again moves it to 4,
                // still not below 3, so the dialog or switch follows again with no automatic
                // retries until a success resets it.
                if (loginFailures<3){
                    SLGlogin(activity,listener);
                }else{
                    // An unset loginType counts as AndroidId, so those users get the retry dialog
                    // while any other saved type goes to account switching.
                    String loginType = (String) SharedPreferencesUtils.getParam(mActivity, "loginType", "AndroidId");
                    if (loginType.equals("AndroidId")) {
                        // The dialog is built on the stored activity rather than the activity
                        // argument and is kept in the field so the click handler can dismiss it.
                        mMaterialDialog = new MaterialDialog(mActivity)
                                .setMessage("Network Error\uff0c please try agin")
                                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SLGlogin(activity, listener);
                                        mMaterialDialog.dismiss();
                                    }
                                });
                        mMaterialDialog.show();
                    }else{
                        changeAccountLogin(activity,listener);
                    }
                }
            }
        });
    }

    public void SLGRelogin(Activity activity, OnSLGLoginListener listener) {
        // Forwards both outcomes unchanged and leaves the failure counter used by SLGlogin
        // untouched.
        LoginManager2.getInstance().loginWithAndroidId(activity, "1", new OnSLGLoginListener() {
            @Override
            public void onLoginSuccessful(String sid, String uid) {
                listener.onLoginSuccessful(sid, uid);
            }

            @Override
            public void onLoginFailed(String msg) {
                listener.onLoginFailed(msg);
            }
        });
    }

    public void bindfacebook(Activity activity, String UID, OnBindListener onBindListener) {
        BindManager.getInstance().bindFacebook(activity, UID, onBindListener);
    }

    public void bindgoogle(Activity activity, String UID, OnBindListener onBindListener) {
        BindManager.getInstance().bindGoogle(activity, UID, onBindListener);
    }

    public void bindeyou(Activity activity, String UID, OnBindListener onBindListener) {
        BindManager.getInstance().bindEyou(activity, UID, onBindListener);
    }

    public void getBindStatus(Activity activity, OnBindStatusListener onBindStatusListener) {
        BindManager.getInstance().getBindStatus(activity, onBindStatusListener);
    }

    public void getGooglePrice(Activity activity, ArrayList<String> productIds, OnQueryPricesListener listener) {
        EyouApi.getInstance().getPrice(activity, productIds, listener);
    }

    public void showUserAccount(Activity activity, String UID, String AID, String GC_RealName) {
        UserAccountDialog.show(activity, UID, AID, GC_RealName);
    }

    public String getFcmToken() {
        return GoogleServiceManager.getInstance().getFcmToken();
    }

    public void changeAccountLogin(Activity activity, OnSLGLoginListener listener) {
        new AccountSwitchLogin(activity, listener);
    }

    /**
     * 免费充值
     *
     * @param activity
     * @param payParam
     */
    public void freePurchase(Activity activity, PayParam payParam) {
        // Guards run in order: a fast repeated tap is dropped, a null payParam returns silently,
        // and one that fails checkParam shows a toast; only a payParam passing all three reaches
        // EyouApi.
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        if (payParam == null) {
            return;
        }
        if (!payParam.checkParam()) {
            EyouToast.showToast(activity, "payParam is null");
            return;
        }
        EyouApi.getInstance().freePuchase(activity, payParam);
    }

    public String getGameID(Activity activity) {
        return EyouApi.getInstance().getGameID(activity);
    }

    /**
     * 游戏方调用接口进入客服聊天
     *
     * @param guid           玩家uid
     * @param player_id      玩家名称
     * @param server_id      服务器id
     */
    public void openCustomerService(String guid, String player_id, String server_id) {
        // This overload passes empty callbacks, so IM load success or failure is not reported.
        // showIM hands its ids on to the facade's showIM(server, roleid, sdkuid) in this order.
        EyouApi.getInstance().showIM(mActivity, server_id, player_id, guid, new OnIMLoadingListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFaile() {
            }
        });
    }
    /**
     * Passes the ids in the same order as the overload above, with the caller's listener receiving
     * the IM load results.
     */
    public void openCustomerService(String guid, String player_id, String server_id, OnIMLoadingListener onIMLoadingListener) {
        EyouApi.getInstance().showIM(mActivity, server_id, player_id, guid, onIMLoadingListener);
    }
    public void onPause() {
        EyouApi.getInstance().onPause();
    }

    public void onResume() {
        EyouApi.getInstance().onResume();
        // Resuming also dismisses the splash view bound to the stored activity.
        SplashView.getInstance(mActivity).dismiss();
    }

    public void onDestroy() {
        // Passes the stored activity, which is the one from the latest sdkInitialize call.
        EyouApi.getInstance().onDestroy(mActivity);
    }

    public void requestPermission(String[] permission, OnPermissionListener listener) {
        EyouApi.getInstance().requestPermission(mActivity, permission, listener);
    }

    public void track(Context context, String type, String value, String color, String deviceID, String key) {
        EyouApi.getInstance().track(context, type, value, color, deviceID, key);
    }

    public String getLang() {
        // Returns en-US when no language has been saved.
        return (String) SharedPreferencesUtils.getParam(mActivity, "lang", "en-US");
    }

    public void switchLang(Activity context) {
        EyouApi.getInstance().switchLang(context);
    }


    public void exitDialog(Context context) {
        // This local dialog shadows the mMaterialDialog field, and both click handlers dismiss the
        // local one.
        MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setCanceledOnTouchOutside(true)
                .setTitle(context.getString(MResource.getIdByName(context, "string", "exit_login_tip")))
                .setMessage(context.getString(MResource.getIdByName(context, "string", "exit_login_message")))
                .setPositiveButton(context.getString(MResource.getIdByName(context, "string", "exit_login_positive_button")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button only closes the dialog and keeps the app running.
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(MResource.getIdByName(context, "string", "exit_login_negative_button")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // Ends the app's own process right after dismissing, so no further
                        // lifecycle callbacks reach its activities.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        mMaterialDialog.show();
    }

    public void cashback(Activity activity, String sid, String security_code, String purchase_id,String is_guid, String amount, String currency) {
        EyouApi.getInstance().cashback(activity, sid, security_code, purchase_id, is_guid,amount, currency);
    }
}
