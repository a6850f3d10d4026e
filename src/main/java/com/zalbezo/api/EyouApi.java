/*
 * Public entry point that a game calls: a lazily created singleton whose methods hold almost no
 * logic and mostly pass their arguments straight to EyouSdkFacade. Three calls go elsewhere: track
 * goes to LanucherMonitor, isEyouType reads EyouConfig directly, and the one-argument
 * localCurrency checks a stored flag before forwarding. The two localCurrency overloads share that
 * flag through SharedPreferences, so calling the listener overload turns off the other overload's
 * fetch. Results reach the caller only through the listener passed in or the value the facade
 * returns.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalbezo.af.LanucherMonitor;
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
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stateless wrapper: apart from the singleton reference, it keeps no fields, so every call's
 * behaviour comes from the facade or the stored preferences.
 */
public class EyouApi {

    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static EyouApi instance;

    /**
     * Double-checked creation: the second null check inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static EyouApi getInstance() {
        if (instance == null) {
            synchronized (EyouApi.class) {
                if (instance == null) {
                    instance = new EyouApi();
                }
            }
        }
        return instance;
    }

    /*
     * SDK初始化
     */
    public void init(Activity activity) {
        // Passes the Activity on to the facade's own setup; nothing is stored here.
        EyouSdkFacade.getInstance().init(activity);
    }

    /*
     * 登入通道
     */
    public void loginForNative(Activity activity, String userName, String password, OnCallBackListener listener) {
        // Credentials go to the facade unchanged, and the outcome is reported only through the
        // listener.
        EyouSdkFacade.getInstance().login(activity, userName, password, listener);
    }

    /*
     * 充值通道
     */
    public void initpay(Activity activity) {
        // Payment setup is handled by the facade's initPayment; this method adds nothing of its
        // own.
        EyouSdkFacade.getInstance().initPayment(activity);
    }

    /*
     * google登录
     */
    public void loginForGoogle(Activity activity, String googleId, String email, OnGoogleLoginListener listener) {
        EyouSdkFacade.getInstance().loginWithGoogle(activity, googleId, email, listener);
    }

    /**
     * Despite the name, this returns nothing: it hands the account name, password and user id to
     * the facade's reportDeviceInfo, so any identifier the facade obtains is never passed back
     * here.
     */
    public void getAdvertisingId(Activity activity, String userName, String password, String userId) {
        EyouSdkFacade.getInstance().reportDeviceInfo(activity, userName, password, userId);
    }

    /*
     * 上传扩展信息||facebook登录角色信息
     */
    public void accFaceookData(Activity activity, HashMap<String, String> paramsMap) {
        // The map is passed through as given; which keys are expected is decided by the facade's
        // submitExtraData.
        EyouSdkFacade.getInstance().submitExtraData(activity, paramsMap);
    }

    /*
     * facebook登录
     */
    public void loginForFacebook(Activity activity, String accessToken, OnFacebookLoginListener listener) {
        EyouSdkFacade.getInstance().loginWithFacebook(activity, accessToken, listener);
    }

    /*
     * 显示IM
     */
    public void showIM(Activity activity, String serverId, String roleId, String sdkuid, OnIMLoadingListener listener) {
        EyouSdkFacade.getInstance().showIM(activity, serverId, roleId, sdkuid, listener);
    }

    /*
     * 调用googleplay
     */
    public void goGooglePlay(Context context, String packageName) {
        EyouSdkFacade.getInstance().openGooglePlay(context, packageName);
    }

    /*
     * 初始化激活
     */
    public void initEyouServiceInfo(Activity activity, String serverId, String roleId, String sdkuid, OnActiveListener listener) {
        EyouSdkFacade.getInstance().activate(activity, serverId, roleId, sdkuid, listener);
    }

    /*
     * facebook领取礼包
     */
    public void startForGift(Activity activity, String serverId, String roleId, String sdkuid) {
        EyouSdkFacade.getInstance().openFacebookDialog(activity, serverId, roleId, sdkuid);
    }

    /*
     * 本地货币显示
     */
    public void localCurrency(Activity activity) {
        // The "llyser" flag is stored in SharedPreferences, so it persists across launches. Once
        // the listener overload below has stored "1", this overload never fetches the local currency
        // again.
        String userSer = (String) SharedPreferencesUtils.getParam(activity, "llyser", "0");
        // The default is "0", so on a fresh install the local currency is fetched.
        if (!userSer.equals("1")) {
            EyouSdkFacade.getInstance().fetchLocalCurrency(activity);
        }
    }

    /*
     * 本地货币显示
     */
    public void localCurrency(Activity activity, OnLocalListener listener) {
        // The flag is written before loading starts, whether or not loadLocalConfig succeeds, so
        // later calls to the one-argument overload skip fetchLocalCurrency.
        SharedPreferencesUtils.setParam(activity, "llyser", "1");
        EyouSdkFacade.getInstance().loadLocalConfig(activity, listener);
    }

    /*
     * 注册通道
     */
    public void registForNative(Activity activity, String userName, String password, String email, String registerType, OnLoginCallBackListener listener) {
        EyouSdkFacade.getInstance().register(activity, userName, password, email, registerType, listener);
    }

    /*
     * 是否自动登录
     */
    public void setAutoLoginStauts(Context context, boolean flag) {
        // The boolean goes to the facade's logout unchanged, so turning auto-login on or off is
        // handled there.
        EyouSdkFacade.getInstance().logout(context, flag);
    }

    /*
     * 获取当前货币
     */
    public Boolean isCurrency(Context context) {
        // Returns the facade's Boolean as is, boxed rather than primitive.
        return EyouSdkFacade.getInstance().checkTwdCurrency(context);
    }

    /*
     * 获取本地货币
     */
    public Boolean isLocalCurrency(Context context) {
        return EyouSdkFacade.getInstance().checkLocalCurrency(context);
    }

    /**
     * The host Activity should pass its own onActivityResult arguments here unchanged, so the
     * facade can read results of screens it started.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        EyouSdkFacade.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /*
     * 动态申请权限
     */
    public void requestPermission(Activity activity, String[] permissions, OnPermissionListener listener) {
        // Grant or denial is reported through the listener, not by a return value.
        EyouSdkFacade.getInstance().requestPermissions(activity, permissions, listener);
    }

    /**
     * Lifecycle calls below carry no arguments of their own except onDestroy, which passes the
     * Activity being destroyed.
     */
    public void onPause() {
        EyouSdkFacade.getInstance().onPause();
    }

    public void onResume() {
        EyouSdkFacade.getInstance().onResume();
    }

    public void onDestroy(Activity activity) {
        EyouSdkFacade.getInstance().onDestroy(activity);
    }

    /**
     * Both identity getters read through the facade rather than from EyouConfig fields directly.
     */
    public String getGameID(Activity activity) {
        return EyouSdkFacade.getInstance().getGameId(activity);
    }

    public String getSecret(Activity activity) {
        return EyouSdkFacade.getInstance().getClientSecret(activity);
    }

    /*
     * 是否开启多支付
     */
    public Boolean isOpenMorePay(Context context) {
        return EyouSdkFacade.getInstance().isOpenMorePay(context);
    }

    /*
     * 多支付业务
     */
    public void morePay(Activity activity, String serverId, String roleId, String sdkuid, String ctext) {
        EyouSdkFacade.getInstance().startPayOrder(activity, serverId, roleId, sdkuid, ctext);
    }

    /*
     * 调用google网页版充值
     */
    public void openGoogleWebPay(Activity activity, String serverId, String roleId, String sdkuid, OnCallBackListener listener) {
        EyouSdkFacade.getInstance().openGoogleWebPay(activity, serverId, roleId, sdkuid, listener);
    }

    /*
     * 获取定制版支付信息
     */
    public void setOnGooglePayListener(Activity activity, OnGooglePayListener listener) {
        // Registers the listener with the facade; eyouPrePay and eyouPay below take no listener,
        // so their outcome presumably arrives through the one set here.
        EyouSdkFacade.getInstance().setPayListener(activity, listener);
    }

    /*
     * 获取定制版支付信息
     */
    public void eyouPrePay(Activity activity, PayParam payparam) {
        // Despite the name, this runs the facade's restorePurchase with the given PayParam.
        EyouSdkFacade.getInstance().restorePurchase(activity, payparam);
    }

    /*
     * 获取定制版支付信息
     */
    public void eyouPay(Activity activity, PayParam payparam) {
        EyouSdkFacade.getInstance().pay(activity, payparam);
    }

    /*
     * 多国别商品价格
     */
    public void getPrice(Activity activity, ArrayList<String> skuList, OnQueryPricesListener listener) {
        // Each SKU string in the list is queried; prices come back through the listener.
        EyouSdkFacade.getInstance().queryPrices(activity, skuList, listener);
    }

    /*
     * 显示密码对话框
     */
    public void showFloatPhoneMimaDialog(Activity activity, String sdkuid, OnDialogShowListener listener) {
        EyouSdkFacade.getInstance().showPhonePasswordDialog(activity, sdkuid, listener);
    }

    /*
     * 显示提示对话框
     */
    public void showFloatPhoneDialog(Activity activity, String serverId, String roleId, String sdkuid, OnDialogShowListener listener) {
        EyouSdkFacade.getInstance().showPhoneBindDialog(activity, serverId, roleId, sdkuid, listener);
    }

    /*
     * 领取facebook新礼包
     */
    public void newGiftDialog(Activity activity, String serverId, String roleId, String sdkuid, String ctext) {
        EyouSdkFacade.getInstance().openGiftDialog(activity, serverId, roleId, sdkuid, ctext);
    }

    /*
     * function中转适配
     */
    public void findMyWord(Activity activity, String userName, String email, OnCallBackListener listener) {
        EyouSdkFacade.getInstance().findPassword(activity, userName, email, listener);
    }

    /*
     * 获取游戏类型
     */
    public String getGameType(Activity activity) {
        return EyouSdkFacade.getInstance().getGameType(activity);
    }

    /*
     * 购买免费道具及赠送免费商品支付方法
     */
    public void freePuchase(Activity activity, PayParam param) {
        EyouSdkFacade.getInstance().freePurchase(activity, param);
    }

    /*
     * 用户靜默曝光接口
     */
    public void track(Context context, String serverId, String roleId, String sdkUid, String grade, String track) {
        // The only call routed to LanucherMonitor instead of the facade; all six arguments pass
        // through in the same order.
        LanucherMonitor.getInstance().track(context, serverId, roleId, sdkUid, grade, track);
    }

    /*
     * 判断游戏类型是否是eyou
     */
    public Boolean isEyouType(Context context) {
        // Case-sensitive match against EyouConfig.gameType, which stays "" until initConfig runs,
        // so before that, or if the type resource could not be read, this returns false. It also
        // creates EyouConfig with this context if no instance exists yet.
        return EyouConfig.getInstance(context).gameType.equals("eyou");
    }

    //切换语言
    public void switchLang(Activity context) {
        // The language choice is made in a dialog the facade shows; nothing is returned.
        EyouSdkFacade.getInstance().showLanguageDialog(context);
    }


    public void cashback(Activity activity, String gameId, String roleId, String uid, String serverId, String anchor, String withEncode) {
        // Arguments are forwarded in the order they are declared, with gameId first and serverId
        // fourth, matching openWebPage's parameter order.
        EyouSdkFacade.getInstance().openWebPage(activity, gameId, roleId, uid, serverId, anchor, withEncode);
    }

}
