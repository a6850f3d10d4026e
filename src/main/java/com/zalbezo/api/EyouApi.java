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
 * Public entry point for the game. Each method passes its arguments straight to the EyouSdkFacade
 * singleton, and some public names differ from the facade method they call.
 */
public class EyouApi {

    private static EyouApi instance;

    /**
     * Lazily created singleton using double-checked locking. The field is not volatile, so only
     * the synchronized block orders creation.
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
        EyouSdkFacade.getInstance().init2(activity);
    }

    /*
     * 登入通道
     */
    public void loginForNative(Activity activity, String app_id, String app_key, OnCallBackListener listener) {
        EyouSdkFacade.getInstance().fetchRoleInfo(activity, app_id, app_key, listener);
    }

    /*
     * 充值通道
     */
    public void initpay(Activity activity) {
        EyouSdkFacade.getInstance().initPayment(activity);
    }

    /*
     * google登录
     */
    public void loginForGoogle(Activity activity, String app_id, String app_key, OnGoogleLoginListener listener) {
        EyouSdkFacade.getInstance().loginWithGoogle(activity, app_id, app_key, listener);
    }

    public void getAdvertisingId(Activity activity, String gameId, String serverId, String roleId) {
        EyouSdkFacade.getInstance().submitRoleInfo(activity, gameId, serverId, roleId);
    }

    /*
     * 上传扩展信息||facebook登录角色信息
     */
    public void accFaceookData(Activity activity, HashMap<String, String> paramsMap) {
        EyouSdkFacade.getInstance().submitExtraData(activity, paramsMap);
    }

    /*
     * facebook登录
     */
    public void loginForFacebook(Activity activity, String gameId, OnFacebookLoginListener listener) {
        EyouSdkFacade.getInstance().loginWithFacebook(activity, gameId, listener);
    }

    /*
     * 显示IM
     */
    public void showIM(Activity activity, String gameId, String serverId, String roleId, OnIMLoadingListener listener) {
        EyouSdkFacade.getInstance().enterGame(activity, gameId, serverId, roleId, listener);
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
    public void initEyouServiceInfo(Activity activity, String gameId, String serverId, String roleId, OnActiveListener listener) {
        EyouSdkFacade.getInstance().activate(activity, gameId, serverId, roleId, listener);
    }

    /*
     * facebook领取礼包
     */
    public void startForGift(Activity activity, String gameId, String serverId, String roleId) {
        EyouSdkFacade.getInstance().openFacebookDialog(activity, gameId, serverId, roleId);
    }

    /*
     * 本地货币显示
     */
    public void localCurrency(Activity activity) {
        // The "llyser" flag is stored in SharedPreferences, so it persists across launches. Once
        // the listener overload below has stored "1", this overload never shows the support view
        // again.
        String userSer = (String) SharedPreferencesUtils.getParam(activity, "llyser", "0");
        // The default is "0", so on a fresh install the support view is shown.
        if (!userSer.equals("1")) {
            EyouSdkFacade.getInstance().showSupport(activity);
        }
    }

    /*
     * 本地货币显示
     */
    public void localCurrency(Activity activity, OnLocalListener listener) {
        // Stores the flag before loading, so the flag is set even if loading the local config
        // fails.
        SharedPreferencesUtils.setParam(activity, "llyser", "1");
        EyouSdkFacade.getInstance().loadLocalConfig(activity, listener);
    }

    /*
     * 注册通道
     */
    public void registForNative(Activity activity, String gameId, String packageName, String userName, String password, OnLoginCallBackListener listener) {
        EyouSdkFacade.getInstance().login(activity, gameId, packageName, userName, password, listener);
    }

    /*
     * 是否自动登录
     */
    public void setAutoLoginStauts(Context context, boolean flag) {
        // A public method named for the auto-login status calls the facade's logout and passes the
        // flag through.
        EyouSdkFacade.getInstance().logout(context, flag);
    }

    /*
     * 获取当前货币
     */
    public Boolean isCurrency(Context context) {
        return EyouSdkFacade.getInstance().checkTwdCurrency(context);
    }

    /*
     * 获取本地货币
     */
    public Boolean isLocalCurrency(Context context) {
        return EyouSdkFacade.getInstance().checkLocalCurrency(context);
    }

    /**
     * Forward every result from the host activity so the SDK can handle its own request codes.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        EyouSdkFacade.getInstance().onActivityResult2(activity, requestCode, resultCode, data);
    }

    /*
     * 动态申请权限
     */
    public void requestPermission(Activity activity, String[] permissions, OnPermissionListener listener) {
        EyouSdkFacade.getInstance().requestPermissions(activity, permissions, listener);
    }

    public void onPause() {
        // Pausing the activity calls the facade's release, not an onPause method.
        EyouSdkFacade.getInstance().release();
    }

    public void onResume() {
        EyouSdkFacade.getInstance().onResume();
    }

    public void onDestroy(Activity activity) {
        EyouSdkFacade.getInstance().onDestroy(activity);
    }

    public String getGameID(Activity activity) {
        // The public name says game ID, but the value comes from the facade's getUserName.
        return EyouSdkFacade.getInstance().getUserName(activity);
    }

    public String getSecret(Activity activity) {
        // The public name says secret, but the value comes from the facade's getUserToken.
        return EyouSdkFacade.getInstance().getUserToken(activity);
    }

    /*
     * 是否开启多支付
     */
    public Boolean isOpenMorePay(Context context) {
        return EyouSdkFacade.getInstance().isOpenMorePay2(context);
    }

    /*
     * 多支付业务
     */
    public void morePay(Activity activity, String gameId, String serverId, String uid, String orderidgame) {
        EyouSdkFacade.getInstance().startPayOrder(activity, gameId, serverId, uid, orderidgame);
    }

    /*
     * 调用google网页版充值
     */
    public void openGoogleWebPay(Activity activity, String game_id, String uid, String serverId, OnCallBackListener listener) {
        EyouSdkFacade.getInstance().startPurchase(activity, game_id, uid, serverId, listener);
    }

    /*
     * 获取定制版支付信息
     */
    public void setOnGooglePayListener(Activity activity, OnGooglePayListener listener) {
        EyouSdkFacade.getInstance().setPayListener(activity, listener);
    }

    /*
     * 获取定制版支付信息
     */
    public void eyouPrePay(Activity activity, PayParam payparam) {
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
        EyouSdkFacade.getInstance().queryPrices(activity, skuList, listener);
    }

    /*
     * 显示密码对话框
     */
    public void showFloatPhoneMimaDialog(Activity activity, String phoneNumber, OnDialogShowListener listener) {
        EyouSdkFacade.getInstance().showDialog(activity, phoneNumber, listener);
    }

    /*
     * 显示提示对话框
     */
    public void showFloatPhoneDialog(Activity activity, String gameId, String serverId, String roleId, OnDialogShowListener listener) {
        EyouSdkFacade.getInstance().showConfirmDialog(activity, gameId, serverId, roleId, listener);
    }

    /*
     * 领取facebook新礼包
     */
    public void newGiftDialog(Activity activity, String gameName, String game_id, String server_id, String role_id) {
        EyouSdkFacade.getInstance().openFacebookShare(activity, gameName, game_id, server_id, role_id);
    }

    /*
     * function中转适配
     */
    public void findMyWord(Activity activity, String eventId, String eventValue, OnCallBackListener listener) {
        EyouSdkFacade.getInstance().requestServerInfo(activity, eventId, eventValue, listener);
    }

    /*
     * 获取游戏类型
     */
    public String getGameType(Activity activity) {
        // The public name says game type, but the value comes from the facade's getRoleInfo.
        return EyouSdkFacade.getInstance().getRoleInfo(activity);
    }

    /*
     * 购买免费道具及赠送免费商品支付方法
     */
    public void freePuchase(Activity activity, PayParam param) {
        EyouSdkFacade.getInstance().payWithCallback(activity, param);
    }

    /*
     * 用户靜默曝光接口
     */
    public void track(Context context, String action, String userId, String eventSource, String serverId, String eventMaxNum) {
        // Tracking goes to LanucherMonitor directly, not through the facade.
        LanucherMonitor.getInstance().track(context, action, userId, eventSource, serverId, eventMaxNum);
    }

    /*
     * 判断游戏类型是否是eyou
     */
    public Boolean isEyouType(Context context) {
        // gameType starts as "" and is reset to "" when its resource lookup fails, so this returns
        // false rather than throwing before or without configuration. The context passed here is
        // used only if EyouConfig has not been created yet.
        return EyouConfig.getInstance(context).gameType.equals("eyou");
    }

    //切换语言
    public void switchLang(Activity context) {
        EyouSdkFacade.getInstance().showLanguageDialog(context);
    }


    public void cashback(Activity activity, String gameName, String game_id, String server_id, String role_id, String eventId, String eventValue) {
        EyouSdkFacade.getInstance().openWebPage(activity, gameName, game_id, server_id, role_id, eventId, eventValue);
    }

}
