/*
 * Reports analytics events (initialization, purchases, checkout, login, registration and custom
 * events) to AppsFlyer, Facebook app events and Firebase Analytics from one process-wide instance.
 * LanucherInitialize creates that instance from an Activity and records the activity in a static
 * field. The constructor configures AppsFlyer and gets the FirebaseAnalytics object that every
 * later Firebase event goes through. Currency codes are looked up through EyouConfig with the
 * stored activity. Login state is kept through SharedPreferencesUtils under a per-userId key, so
 * the first login for a userId also reports a registration.
 */
package com.zalbezo.af;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.api.EyouConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class LanucherMonitor {
    private static LanucherMonitor instance;
    private SharedPreferences preferences;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, and overwritten by every LanucherInitialize call and every construction, so
     * EyouConfig lookups use the activity supplied most recently.
     */
    private static Activity mActivity;

    
    public static LanucherMonitor getInstance() {
        // getInstance depends on LanucherInitialize having run with an activity first. Otherwise
        // mActivity is null, and the constructor fails when getAndroidId calls getContentResolver
        // on it.
        if (instance == null) {
            synchronized (LanucherMonitor.class) {
                if (instance == null) {
                    // The returned value is ignored because LanucherInitialize also stores it in
                    // the instance field returned below.
                    LanucherInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    public LanucherMonitor(Activity activity) {
        mActivity = activity;
        // AppsFlyer
        AppsFlyerLib.getInstance().setAndroidIdData(getAndroidId(mActivity));
        AppsFlyerLib.getInstance().setDebugLog(true);
        // AppsFlyer's currency is set once here, while payTrack and payPreTrack look the code up
        // again on every call.
        AppsFlyerLib.getInstance().setCurrencyCode(EyouConfig.getInstance(mActivity).currencyCode);
        // firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("gg_sdk_init",new Bundle());
    }

    public static  LanucherMonitor LanucherInitialize(Activity activity){
        // The activity is replaced even when an instance already exists, but the FirebaseAnalytics
        // object from the first construction is kept.
        mActivity = activity;
        if (instance == null) {
            synchronized (LanucherMonitor.class) {
                if (instance == null) {
                    instance = new LanucherMonitor(activity);
                }
            }
        }
        return instance;
    }





    /**
     * af充值埋点
     */
    public void  payAfTrack(Context ctx,String amount){
        Map<String,Object> map = new HashMap<>();
        // The revenue is passed to AppsFlyer as the caller's string, not as a number.
        map.put(AFInAppEventParameterName.REVENUE,amount);
        AppsFlyerLib.getInstance().trackEvent(ctx,AFInAppEventType.PURCHASE,map);
    }

    /**
     * fb+firebase充值埋点
     */
    public void payTrack(Context ctx,String amount){
        AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
        // A non-numeric amount throws NumberFormatException here, before either event is logged; a
        // null amount becomes the text "null" and throws the same way.
        BigDecimal revenue = new BigDecimal(String.valueOf(amount));
        // Facebook is reported before Firebase, so a currency code that makes Currency.getInstance
        // throw also stops the Firebase event.
        logger.logPurchase(revenue, Currency.getInstance(EyouConfig.getInstance(mActivity).currencyCode));


    // firebase
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE,Double.parseDouble(amount));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY,EyouConfig.getInstance(mActivity).currencyCode);
        mFirebaseAnalytics.logEvent("gg_purchase",bundle);
    }

    public static String subZeroAndDot(String s){
        // Trailing zeros are stripped only when the dot has at least one character before it,
        // which keeps "100" from becoming "1". "12.500" loses "00" to give "12.5", "12.000"
        // becomes "12." and then "12", and ".50" is left as is because its dot is at index 0.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 充值预校验埋点(af+fb+firebase)
     */
    public void payPreTrack(Context ctx, String amount,String orderId){
        Map<String,Object> map = new HashMap<>();
        // AppsFlyer gets the amount as a price string and Facebook gets it as a number; the
        // Firebase event below carries no amount or currency.
        map.put(AFInAppEventParameterName.PRICE,amount);
        AppsFlyerLib.getInstance().trackEvent(ctx,"af_initiated_checkout",map);


        //fb
        Bundle fbParams = new Bundle();
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, EyouConfig.getInstance(mActivity).currencyCode);
        AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
        // A non-numeric amount makes Double.valueOf throw after the AppsFlyer event but before the
        // Facebook and Firebase ones.
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,
                Double.valueOf(subZeroAndDot(amount)).doubleValue(), fbParams);

        // firebase
        Bundle firebaseParams = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,firebaseParams);

    }

 /**
  * 设置AppsFlyer的用户ID
  */


    public void setCustomerUserId(String userId){
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    /**
     * 登录上报，首次登录时同时上报注册
     */
    public void loginTrack(Context ctx, String userId, String sdkUid) {
        setCustomerUserId(userId);
        // The key joins a fixed prefix with userId, and "1" is passed as the fallback. The value
        // "1" selects the first-login branch, and that branch and registrationTrack store "0"
        // under the same key, so later logins for the user take the else branch.
        String firstLogin = (String) SharedPreferencesUtils.getParam(ctx,"firestLoginGame_" + userId,"1");

        //af
        Map<String,Object> map = new HashMap<>();
        // This AppsFlyer event and the Firebase one below are sent on every call, before the
        // first-login check.
        AppsFlyerLib.getInstance().trackEvent(ctx,"sdk_login_completed",map);

        // firebase
        Bundle params = new Bundle();

        mFirebaseAnalytics.logEvent("gg_sdk_login_completed",params);

        if (firstLogin.equals("1")){
            LogUtil.d("打点注册和登录");
            // 1 注册
            SharedPreferencesUtils.setParam(ctx,"firestLoginGame_" + userId,"0");

            //af
            Map<String,Object> map1 = new HashMap<>();
            // A first login sends both sign-up and login events to each platform, so one call
            // covers both.
            AppsFlyerLib.getInstance().trackEvent(ctx,"Registration",map1);

            //fb
            AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
            logger.logEvent("fb_mobile_complete_registration");

            // 2 注册成功也是登录
            Map<String,Object> map2 = new HashMap<>();
            AppsFlyerLib.getInstance().trackEvent(ctx,"af_login",map2);

            //fb
            AppEventsLogger.newLogger(ctx).logEvent("fb_mobile_complete_login");

            //  firebase
            Bundle signUpParams = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP,signUpParams);

            Bundle loginParams = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,loginParams);
        }else {
            LogUtil.d("打点登录");
            //  登录
            Map<String,Object> map1 = new HashMap<>();
            AppsFlyerLib.getInstance().trackEvent(ctx,"af_login",map1);

            //fb
            AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
            logger.logEvent("fb_mobile_complete_login");

            // firebase
            Bundle loginParams = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,loginParams);

        }
    }

    /**
     * 注册上报（注册同时上报登录）
     */
    public void registrationTrack(Context ctx, String userId,String sdkUid){
        // Storing "0" for this userId before reporting means a later loginTrack for the same user
        // reports only a login.
        LogUtil.d("打点注册");
        // 1 注册
        SharedPreferencesUtils.setParam(ctx,"firestLoginGame_" + userId,"0");

        //af
        Map<String,Object> map1 = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(ctx,"Registration",map1);

        // af 2 注册成功也是登录
        Map<String,Object> map2 = new HashMap<>();
        // Unlike the first-login path of loginTrack, AppsFlyer gets sdk_login_completed here and
        // not af_login.
        AppsFlyerLib.getInstance().trackEvent(ctx,"sdk_login_completed",map2);

        //fb
        AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
        logger.logEvent("fb_mobile_complete_registration");
        logger.logEvent("fb_mobile_complete_login");

        //firebase
        Bundle params = new Bundle();
        // The same empty Bundle is reused for all three Firebase events.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP,params);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,params);
        mFirebaseAnalytics.logEvent("gg_sdk_login_completed",params);


    }


    /**
     * 点击Push消息上报
     */
    public  void pushTrack(Context ctx){
        Map<String,Object> map = new HashMap<>();
        // Push clicks go to AppsFlyer only.
        AppsFlyerLib.getInstance().trackEvent(ctx,"eyouPushClick",map);
    }
    /**
     * 点击游客模式上报
     */
    public void tourTrack(Context ctx){
        Map<String,Object> map = new HashMap<>();
        // Each platform gets its own prefix on the event name: af_ for AppsFlyer, fb_ for Facebook
        // and gg_ for Firebase, as in fastTrack.
        AppsFlyerLib.getInstance().trackEvent(ctx,"af_tourLoginClick",map);

        //fb
        AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
        logger.logEvent("fb_tourLoginClick");

        //firebase
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("gg_tourLoginClick",params);
    }

    /**
     * 点击快速游戏上报
     */
    public void fastTrack(Context ctx){
        Map<String,Object> map = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(ctx,"af_fastClick",map);

        //fb
        AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
        logger.logEvent("fb_fastClick");

        //firebase
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("gg_fastClick",params);

    }

    public void track(Context ctx,String track){
        LogUtil.d("track 打点");
        //firebase
        Bundle params = new Bundle();
        // The name gets the prefix gg_ for Firebase and fb_ for Facebook but goes to AppsFlyer
        // unchanged, so track "level_up" yields gg_level_up, fb_level_up and level_up.
        mFirebaseAnalytics.logEvent("gg_" + track,params);

        //fb
        AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
        logger.logEvent("fb_" + track);

        //af
        Map<String,Object> map = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(ctx,track,map);
    }

    /**
     *  带角色信息的自定义事件埋点（firebase、fb、af）
     */
    public void track(Context ctx,String serverId,String roleId,String sdkUid,String grade,String track){
        LogUtil.d("track 打点");
        //firebase
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("serverid",serverId);
        firebaseParams.putString("roleid",roleId);
        firebaseParams.putString("sdkuid",sdkUid);
        // grade must be an integer string; otherwise Integer.valueOf throws before any of the
        // three events is logged. Firebase gets the level as a long, while Facebook and AppsFlyer
        // get the original string.
        firebaseParams.putLong("level",Integer.valueOf(grade).intValue());
        mFirebaseAnalytics.logEvent("gg_" + track,firebaseParams);

        //fb
        AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
        Bundle fbParams = new Bundle();
        fbParams.putString("serverid",serverId);
        fbParams.putString("roleid",roleId);
        fbParams.putString("sdkuid",sdkUid);
        fbParams.putString("level",grade);
        logger.logEvent("fb_" + track,  fbParams);

        // af
        Map<String,Object> map = new HashMap<>();
        map.put("serverid",serverId);
        map.put("roleid",roleId);
        map.put("sdkuid",sdkUid);
        map.put("level",grade);
        AppsFlyerLib.getInstance().trackEvent(ctx,track,map);
    }

    public String  getAndroidId(Context mContext){
        // 获取Android ID
        String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // If Settings.Secure has no value, the same key is looked up in Settings.System, and the
        // result can still be null.
        if(androidId == null){
            androidId = Settings.System.getString(mContext.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }




}
