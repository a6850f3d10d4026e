/*
 * Sends the SDK's account, login, binding, payment and configuration requests, as methods on one
 * shared instance. Most methods build a parameter map, sometimes adding an MD5 sign or an
 * AES-encrypted payload. They post it to the config's game URL plus an endpoint path, parse the
 * JSON reply and report to the caller's listener. resolveServerUrl picks and stores the base URL
 * that most other requests prefix. Values other code reads later, such as feature flags, region,
 * bind state, lock state and device identifiers, are cached in SharedPreferences through
 * SharedPreferencesUtils, and the is*FlagOn helpers read some of them back.
 */
package com.zalbezo.api;

import app.crypto.AesCipher;
import app.crypto.Md5Util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.facebook.FacebookUserInfoSync;
import com.zalbezo.gp.listener.ActionListener;
import com.zalbezo.gp.listener.CompleteListener;
import com.zalbezo.gp.listener.DataListener;
import com.zalbezo.gp.listener.FailListener;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.listener.ResultCallback;
import com.zalbezo.gp.listener.ResultListener;
import com.zalbezo.gp.listener.StatusListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApiClient {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static AccountApiClient instance;
    /**
     * Lets resolveServerUrl fetch a fresh address list from stApiUrl after all three cached
     * addresses fail. It is cleared after that fetch succeeds, and nothing in this class sets it
     * back to true, so the refresh is available once per instance.
     */
    private boolean retryEnabled = true;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check inside the class lock stops two threads that both saw null from each building
     * one.
     */
    public static AccountApiClient getInstance() {
        if (instance == null) {
            synchronized (AccountApiClient.class) {
                if (instance == null) {
                    instance = new AccountApiClient();
                }
            }
        }
        return instance;
    }

    // 玩家绑定手机号 检查是否绑定
    public void checkBindPhone(Context context, String serverid, String myRoleid, String sdkuid, ActionListener action) {
        // Asks the server whether this role already has a phone bound, and maps the reply to one
        // ActionListener call. Status "1" with code "100" calls onStop, and status "1" with any
        // other code calls nothing. Any other status with code "109" calls onReset, and every
        // other case calls onStart. A network error also calls onStart, while a reply that is not
        // JSON calls no method.
        HashMap<String, String> params = new HashMap<>();
        params.put("Client_id", EyouConfig.getInstance(context).gameId);
        params.put("serverid", serverid);
        params.put("roleid", myRoleid);
        params.put("uid", sdkuid);

        EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).checkBindPhoneApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("checkbindphone response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint's reply uses lowercase status and code keys, whereas most
                    // others in this class use Status and Code.
                    String status = jsonObject.optString("status");
                    String code = jsonObject.optString("code");
                    if (status.equals("1")) {
                        if (code.equals("100")) {
                            action.onStop();
                        }
                    } else {
                        if (code.equals("109")) {
                            action.onReset();
                        } else {
                            action.onStart();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                action.onStart();
            }
        });
    }

    // 获取分享参数
    public void fetchShareInfo(Context mContext, CompleteListener complete) {
        // The reply uses a capital "Status" and carries the share details as a JSON string in
        // "info", which is parsed a second time. The app URL is cached under "appurl" before
        // onComplete receives all four values. A non-"1" status, malformed JSON and network errors
        // all end in the same onFaile message, so callers cannot tell them apart.
        HashMap<String, String> params = new HashMap<>();
        params.put("Client_id", EyouConfig.getInstance(mContext).gameId);
        EyouHttpUtil.post(EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).shareButtonApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("getImUser response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");

                    if (status.equals("1")) {
                        String info = jsonObject.optString("info");
                        JSONObject jsonObject1 = new JSONObject(info);
                        String sharepic12 = jsonObject1.optString("sharepic");
                        String sharecontent12 = jsonObject1.optString("content");
                        String shareurl = jsonObject1.optString("url");
                        String appUrl = jsonObject1.optString("appurl");
                        SharedPreferencesUtils.setParam(mContext, "appurl", appUrl);
                        complete.onComplete(sharepic12, sharecontent12, shareurl, appUrl);
                    } else {
                        complete.onFaile("Network connection error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    complete.onFaile("Network connection error");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                complete.onFaile("Network connection error");
            }
        });
    }

    // 解析url
    public void resolveServerUrl(final Context ctx, final OnCallBackListener onCallBackListener) {
        // Tries up to three candidate base URLs in turn, read from the preference keys urllist0,
        // urllist1 and urllist2, falling back to entries 0, 1 and 2 of the config's base URL list.
        // Each default is evaluated before the lookup, so getBaseUrls must hold at least one entry
        // here, two by the second attempt and three by the third, or List.get throws
        // IndexOutOfBoundsException. Any response body counts as success.
        final String url = (String) SharedPreferencesUtils.getParam(ctx, "urllist0", EyouConfig.getInstance(ctx).getBaseUrls().get(0));
        EyouHttpUtil.get(url, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                //请求url成功，使用当前url
                LogUtil.d("chenggong");
                // Stores the working URL before notifying, so a listener that reads getGameUrl
                // sees the new address.
                EyouConfig.getInstance(ctx).setGameUrl(url);
                onCallBackListener.onSuccess(url);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                //请求url失败，重试下一个url
                LogUtil.d("shibai" + e);
                // The second and third candidates are probed with a POST without parameters,
                // whereas the first used a GET.
                final String url = (String) SharedPreferencesUtils.getParam(ctx, "urllist1", EyouConfig.getInstance(ctx).getBaseUrls().get(1));
                EyouHttpUtil.post(url, new EyouCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        //请求url成功，使用当前url
                        LogUtil.d("chenggong222");
                        // Here the listener is told before setGameUrl runs, the reverse of the
                        // first attempt, so code inside onSuccess that reads the game URL still
                        // gets the previous value.
                        onCallBackListener.onSuccess(url);
                        EyouConfig.getInstance(ctx).setGameUrl(url);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //请求url失败，重试下一个url
                        final String url = (String) SharedPreferencesUtils.getParam(ctx, "urllist2", EyouConfig.getInstance(ctx).getBaseUrls().get(2));
                        EyouHttpUtil.post(url, new EyouCallBack() {
                            @Override
                            public void onResponse(String response, int id) {
                                //请求url成功，使用当前url
                                onCallBackListener.onSuccess(url);
                                EyouConfig.getInstance(ctx).setGameUrl(url);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                //请求url失败，重试使用公示服url
                                if (retryEnabled) {
                                    // Once all three cached addresses are down and the one-time
                                    // refresh is still allowed, this fetches a fresh list from the
                                    // fixed stApiUrl. If the refresh is used up, the failure goes
                                    // straight to onFaile in the else branch.
                                    EyouHttpUtil.post(EyouConfig.getInstance(ctx).stApiUrl, new EyouCallBack() {
                                        @Override
                                        public void onResponse(String response, int id) {
                                            LogUtil.d("BURL" + response);
                                            try {
                                                JSONObject obj = new JSONObject(response);
                                                String status = obj.optString("status");
                                                if (status.equals("1")) {
                                                    String urlone = obj.optString("url1");
                                                    String urltwo = obj.optString("url2");
                                                    String urlthree = obj.optString("url3");
                                                    String st = "";
                                                    // The slash is decided from url1 alone and the same
                                                    // suffix goes onto all three. For example, url1
                                                    // "host/api" and url2 "host2/api/" become
                                                    // "host/api/" and "host2/api//". A url1 already
                                                    // ending in "/" leaves url2 and url3 as they are,
                                                    // even if they lack one.
                                                    if (urlone.endsWith("/")) {
                                                        st = "";
                                                    } else {
                                                        st = "/";
                                                    }
                                                    LogUtil.d("BURL111" + urlone + st);
                                                    // The new list replaces both the in-memory base URLs
                                                    // and the three preference keys, so the recursive
                                                    // call below and later launches start from it.
                                                    ArrayList<String> urls = new ArrayList<>();
                                                    urls.add(0, urlone + st);
                                                    urls.add(1, urltwo + st);
                                                    urls.add(2, urlthree + st);
                                                    SharedPreferencesUtils.setParam(ctx, "urllist0", urlone + st);
                                                    SharedPreferencesUtils.setParam(ctx, "urllist1", urltwo + st);
                                                    SharedPreferencesUtils.setParam(ctx, "urllist2", urlthree + st);
                                                    EyouConfig.getInstance(ctx).setBaseUrls(urls);
                                                    //递归调用函数
                                                    resolveServerUrl(ctx, onCallBackListener);
                                                    // Cleared after the recursive probe starts, so a
                                                    // later pass that again fails on all three addresses
                                                    // reports onFaile instead of fetching the list
                                                    // again.
                                                    retryEnabled = false;
                                                } else {
                                                    // A reply whose status is not "1" is passed to
                                                    // onFaile as the raw body.
                                                    onCallBackListener.onFaile(response);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                onCallBackListener.onFaile(e.toString());
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            onCallBackListener.onFaile(e.toString());
                                        }
                                    });
                                } else {
                                    onCallBackListener.onFaile(e.toString());
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    // 修改游戏密码
    public void editPassword(final Context mContext, String user_id, String area, String phoneStr, String oldpassword, String newpassword, String token, String code, final OnCallBackListener onCallBackListener) {

        // Changes the account password using a phone verification token and code. Only the key set
        // is logged. token + "" sends the text "null" when token is null. On Status "1" the
        // listener receives the reply's "Code" value, otherwise its "info" message. A reply that
        // is not JSON reaches neither.
        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", EyouConfig.getInstance(mContext).gameId);
        params.put("area", area);
        params.put("uid", user_id);
        params.put("phone", phoneStr);
        params.put("old_pwd", oldpassword);
        params.put("new_pwd", newpassword);
        params.put("host_lang", (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US"));
        params.put("token", token + "");
        params.put("code", code);
        LogUtil.d("aesString" + params.keySet());
        EyouHttpUtil.post(EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).editPwdApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("editPwd response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    String code = jsonObject.optString("Code");
                    String msg = jsonObject.optString("info");
                    if (status.equals("1")) {
                        onCallBackListener.onSuccess(code);
                    } else {
                        onCallBackListener.onFaile(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onCallBackListener.onFaile("Network connection error");
            }
        });
    }

    // 绑定手机
    public void bindPhone(final Context mContext, String serverid, String myRoleid, String sdkuid, String area, String phoneStr, String token, String code, final StatusListener status) {
        // Binds a phone number to the role. Success hands the reply's "Code" to onStatus, and any
        // other status hands both "Code" and "info" to onDetails. A network error also goes
        // through onDetails, with the fixed code "404", so server rejections and lost connectivity
        // share one path.
        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", EyouConfig.getInstance(mContext).gameId);
        params.put("serverid", serverid);
        params.put("roleid", myRoleid);
        params.put("uid", sdkuid);
        params.put("phone", phoneStr);
        params.put("token", token);
        params.put("code", code);
        params.put("area", area);
        params.put("host_lang", (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US"));
        LogUtil.d("aesString" + params);
        EyouHttpUtil.post(EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).bindPhoneApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("bindPhone response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Status = jsonObject.optString("Status");
                    String Code = jsonObject.optString("Code");
                    String info = jsonObject.optString("info");

                    if (Status.equals("1")) {

                        status.onStatus(Code);

                    } else {
                        status.onDetails(Code, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                status.onDetails("404", "No network, please check");
            }
        });

    }

    // 获取检验码
    public void getPhoneCode(final Context mContext, String user_id, String phoneStr, String area, final OnCallBackListener onCallBackListener) {
        // The sign input is a plain concatenation in a fixed order: area, game id, phone, user id,
        // then the salt, hashed with MD5 below. Reordering these parts, or changing a signed value
        // after this line, changes the sign sent with the request.
        String sddd = area + EyouConfig.getInstance(mContext).gameId + phoneStr + user_id + "YOUR_SIGN_SALT";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_id", EyouConfig.getInstance(mContext).gameId);
        params.put("uid", user_id);
        params.put("phone", phoneStr);
        params.put("area", area);
        params.put("sign", Md5Util.md5(sddd));
        params.put("host_lang", (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US"));
        LogUtil.d("aesString" + params);
        EyouHttpUtil.post(EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).phoneCodeApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("getPhonecode response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Status = jsonObject.optString("Status");
                    // On success the listener gets the returned "token" rather than a message; on
                    // failure it gets "info".
                    String token = jsonObject.optString("token");
                    String info = jsonObject.optString("info");
                    if (Status.equals("1")) {
                        onCallBackListener.onSuccess(token);
                    } else {
                        onCallBackListener.onFaile(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onCallBackListener.onFaile("No network, please check");
            }
        });
    }

    // 绑定账号
    public void bindUserAccount(Context mContext, String userId, String userName, String password, String oldUserName, String oldPassword, final OnCallBackListener onCallBackListener) {
        // Links a new username and password to an existing user, sending both passwords as given,
        // with no encryption in this method. onSuccess always receives the string "1", because it
        // runs only when Status equals "1".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_id", EyouConfig.getInstance(mContext).gameId);
        params.put("Userid", userId);
        params.put("Username", userName);
        params.put("Password", password);
        params.put("OldUsername", oldUserName);
        params.put("OldPassword", oldPassword);
        params.put("host_lang", (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US"));
        LogUtil.d("getUserBind" + params.keySet());
        EyouHttpUtil.post(EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).userBindApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("getPhonecode response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Status = jsonObject.optString("Status");
                    String info = jsonObject.optString("info");
                    if (Status.equals("1")) {
                        onCallBackListener.onSuccess(Status);
                    } else {
                        onCallBackListener.onFaile(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onCallBackListener.onFaile("No network, please check");
            }
        });
    }

    /**
     * Asks the payment endpoint whether this user is locked and records the answer locally;
     * nothing is reported back to the caller. hdid is the Android ID that reportDeviceInfo saved,
     * and it is an empty string if none has been saved yet.
     */
    public void checkLockStatus(final Context mContext, final String roleId, final String userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        String hdid = SharedPreferencesUtils.getParam(mContext, "android_android_id", "") + "";
        // Time is in milliseconds here, unlike getImToken and googleLogin, which send seconds.
        String time = System.currentTimeMillis() + "";
        // Sign input order: game id, hdid, role id, time, user id, client secret. The MD5 of that
        // string is sent as "sign".
        String sign = EyouConfig.getInstance(mContext).gameId
                + hdid + roleId + time + userId + EyouConfig.getInstance(mContext).clientSecret;
        params.put("gameid", EyouConfig.getInstance(mContext).gameId);
        params.put("userid", userId);
        params.put("roleid", roleId);
        params.put("hdid", hdid);
        params.put("time", time);
        params.put("sign", Md5Util.md5(sign));
        LogUtil.d("aesString" + params);
        LogUtil.d("MD5Utils" + Md5Util.md5(sign));
        LogUtil.d("ss" + EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).payBlApi);
        EyouHttpUtil.post(EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).payBlApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("checkPay response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    String islock = jsonObject.optString("Islock");
                    // Only a successful reply with Islock "1" writes anything: the current time
                    // under "locktime" and "1" under a key equal to the user id itself. An
                    // unlocked reply leaves earlier entries in place, and errors are ignored.
                    if (status.equals("1")) {
                        if (islock.equals("1")) {
                            String lockTime = TimeUtil.getInstance().getNowTime();
                            SharedPreferencesUtils.setParam(mContext, "locktime", lockTime);
                            SharedPreferencesUtils.setParam(mContext, userId, islock);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Creates an account and returns the new Uid through onSuccess. The password goes in the form
     * as given, whereas login encrypts it first.
     */
    public void register(Context context, final String username, final String password, String email, String registerType, final OnLoginCallBackListener l) {

        Map<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("Username", username);
        paramValues.put("Password", password);
        paramValues.put("Email", email);
        paramValues.put("reg_type", registerType);
        paramValues.put("Os", "1");
        paramValues.put("android_id", this.getAndroidId(context) + "");
        // The key "advertId" is read as it stands. reportDeviceInfo in this class stores the
        // advertising ID under a different key, "android_advertising_id".
        String advertId = (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "advertId", "");
        paramValues.put("advertiserid", advertId);
        paramValues.put("host_lang", (String) SharedPreferencesUtils.getParam(context, "lang", "en-US"));
        paramValues.put("Client_id", EyouConfig.getInstance(context).gameId);
        paramValues.put("Client_secret", EyouConfig.getInstance(context).clientSecret);

        LogUtil.d(paramValues.keySet() + "");

        EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).registerApi, paramValues, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures carry the fixed code "4001", so onFaile always gets a code and
                // a message.
                l.onFaile("4001", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtil.d("response" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when Status, Code or Msg is missing, and the catch below
                    // only prints, so such a reply reaches neither onSuccess nor onFaile.
                    String status = jsonObject.getString("Status");
                    String code = jsonObject.getString("Code");
                    String msg = jsonObject.getString("Msg");

                    String uid = "";
                    // Success needs both Status "1" and Code "100". Any other pair is passed back
                    // as the server's code and message; for example, Status "0" with Code "102"
                    // calls onFaile("102", msg).
                    if ("1".equals(status) && "100".equals(code)) {
                        uid = jsonObject.optString("Uid");
                        l.onSuccess(uid);
                    } else {
                        l.onFaile(code, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in with a username and password and returns the user id through onSuccess. The password
     * is AES-encrypted by encryptText, which yields an empty string if encryption throws, and the
     * request is still sent in that case.
     */
    public void login(final Context context, String name, String pwd, final OnCallBackListener callback) {

        HashMap<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("Client_id", EyouConfig.getInstance(context).gameId);
        paramValues.put("Client_secret", EyouConfig.getInstance(context).clientSecret);
        paramValues.put("Username", name);
        paramValues.put("Password", encryptText(pwd));
        paramValues.put("android_id", this.getAndroidId(context) + "");
        paramValues.put("os", "1");
        paramValues.put("host_lang", (String) SharedPreferencesUtils.getParam(context, "lang", "en-US"));
        String advertId = (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "advertId", "");
        paramValues.put("advertiserid", advertId);

        LogUtil.d("map" + paramValues.keySet());
        EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).authorizeApi, paramValues, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFaile(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("\u539f\u751f\u767b\u5f55\u63a5\u53e3:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing Status or Code throws into the catch, which, unlike most methods
                    // here, still reports through onFaile with the exception text.
                    String status = jsonObject.getString("Status");
                    String code = jsonObject.getString("Code");
                    String sdkuid = jsonObject.optString("Uid");
                    String msg = jsonObject.optString("Msg");

                    if ("1".equals(status) && "100".equals(code)) {
                        callback.onSuccess(sdkuid);
                    } else {
                        callback.onFaile(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFaile(e.toString());
                }
            }
        });

    }

    /**
     * Binds the given user to an account by email and password. The fields are also copied into a
     * JSON object, encrypted and added as "payload", so the server receives both the plain fields
     * and the encrypted copy. The payload is computed before it is put, so it never contains
     * itself. The endpoint path is fixed here rather than taken from the config.
     */
    public void bindEyouAccount(final Activity ctx, String userName, String emailStr, String passwordStr, final OnBindListener dataListener) {
        LogUtil.d("bingNovaccount: ");

        //时间戳

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id", userName);
        param.put("os", "1");
        param.put("game_id", EyouApi.getInstance().getGameID(ctx));
        param.put("host_lang", (String) SharedPreferencesUtils.getParam(ctx, "lang", "en-US"));
        param.put("user_name", emailStr);
        param.put("password", passwordStr);
        final JSONObject pkt = new JSONObject(param);
        String payload = encryptText(pkt.toString());
        param.put("payload", payload);
        LogUtil.d("bingNovaccount map : " + param.keySet());


        EyouHttpUtil.post(EyouConfig.getInstance(ctx).getGameUrl() + "v2/user/bind_eyou_account.php", param, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors both show a toast and reach onFaile.
                EyouToast.show(ctx, "" + e);
                dataListener.onFaile(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("bingNovaccount: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");

                    // This reply uses lowercase status and message. On "1", the preference
                    // "google_is_bound" is set to "1" before the listener runs, so anything the
                    // listener triggers already sees it. A reply that is not JSON calls neither
                    // listener method.
                    if (status.equals("1")) {
                        //绑定成功
                        SharedPreferencesUtils.setParam(ctx, "google_is_bound", "1");
                        dataListener.onSuccess(status);
                    } else {
                        EyouToast.show(ctx, message);
                        dataListener.onFaile(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches an IM token with a GET to a separate IM server rather than the game URL. rtime is
     * Unix time in seconds. The sign is the MD5 of game id, Android ID, role id, rtime, server id,
     * user id and the key, joined in that order and trimmed.
     */
    public void getImToken(final Activity ctx, final String serverid, final String myRoleid, final String sdkuid, final ResultCallback callback) {
        final String rtime = (System.currentTimeMillis() / 1000) + "";

        HashMap<String, String> param = new HashMap<String, String>();
        String newkey = EyouConfig.getInstance(ctx).gameId + getAndroidId(ctx) + myRoleid + rtime + serverid + sdkuid + "YOUR_IM_SECRET_KEY";
        //md5加密
        param.put("userid", sdkuid);
        param.put("serverid", serverid);
        param.put("roleid", myRoleid);
        param.put("hdinfo", getAndroidId(ctx));
        param.put("gameid", EyouConfig.getInstance(ctx).gameId);
        param.put("host_lang", (String) SharedPreferencesUtils.getParam(ctx, "lang", "en-US"));
        param.put("rtime", rtime);
        param.put("sign", Md5Util.md5(newkey.trim()));


        EyouHttpUtil.get("https://im.example:12333/getToken", param, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFaile(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("getIMTonken: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // status and code are read with getString, so a reply missing either reaches
                    // no callback. A refusal reaches onFaile as code and message joined by a
                    // colon; code "105" with msg "expired" gives "105:expired".
                    String status = jsonObject.getString("status");
                    String code = jsonObject.getString("code");
                    String token = jsonObject.optString("token");
                    String msg = jsonObject.optString("msg");

                    if ("1".equals(status) && "100".equals(code)) {
                        callback.onComplete(serverid, myRoleid, sdkuid, token);
                    } else {
                        callback.onFaile(code + ":" + msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in with a Google account id and email. The sign is built in two steps: encryptText
     * turns id, game id and rtime (seconds) into cipher text, and the MD5 of that trimmed text is
     * sent as "sign" together with the plain time.
     */
    public void googleLogin(final Context ctx, String id, String email, final OnGoogleLoginListener l) {

        final String rtime = (System.currentTimeMillis() / 1000) + "";

        // AES加密
        String aesString = encryptText(id + EyouConfig.getInstance(ctx).gameId + rtime);
        LogUtil.d("aesString" + aesString);
        // MD5加密
        HashMap<String, String> paramValues = new HashMap<String, String>();
        // id + "" and email + "" send the text "null" for a null argument instead of failing.
        paramValues.put("userid", id + "");
        paramValues.put("usermail", email + "");
        paramValues.put("android_id", this.getAndroidId(ctx) + "");
        String advertId = (String) SharedPreferencesUtils.getParam(ctx.getApplicationContext(), "advertId", "");
        paramValues.put("advertiserid", advertId);
        paramValues.put("os", "1");
        paramValues.put("host_lang", (String) SharedPreferencesUtils.getParam(ctx, "lang", "en-US"));
        paramValues.put("gameid", EyouConfig.getInstance(ctx).gameId);
        paramValues.put("time", rtime);
        paramValues.put("sign", Md5Util.md5(aesString.trim()));

        EyouHttpUtil.post(EyouConfig.getInstance(ctx).getGameUrl() + EyouConfig.getInstance(ctx).googleLoginApi, paramValues, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                l.onFailed(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("谷歌登录接口: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    String msg = jsonObject.optString("Msg");
                    String isNew = jsonObject.optString("isnew");
                    String sdkUid = jsonObject.optString("Sdkuid");
                    String eyouIsBound = jsonObject.optString("eyou_is_bound");
                    // eyou_is_bound is stored before the status is checked, so a failed reply also
                    // overwrites it, with "" when the field is absent.
                    SharedPreferencesUtils.setParam(ctx, "eyou_is_bound", eyouIsBound);

                    if (status.equals("1")) {
                        // isNew comes straight from "isnew" and is passed on unchanged as a
                        // string.
                        l.onSuccessful(sdkUid, isNew);
                    } else {
                        l.onFailed(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Facebook登录
    public void facebookLogin(final Context mContext, final String accessToken, final OnFacebookLoginListener callback) {
        // Facebook login takes two requests. The access token first goes in the query string to
        // the Graph API ids_for_business edge, and the ids it returns are then posted to the game
        // server. A failure of the first request is swallowed, so the listener is not called in
        // that case.
        String meApiUrl = "https://graph.facebook.com/me/ids_for_business?access_token=" + accessToken;

        EyouHttpUtil.get(meApiUrl, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Client_id", EyouConfig.getInstance(mContext).gameId);
                map.put("Client_secret", EyouConfig.getInstance(mContext).clientSecret);
                map.put("android_id", getAndroidId(mContext) + "");
                String advertId = (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", "");
                map.put("advertiserid", advertId);
                map.put("host_lang", (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US"));
                map.put("os", "1");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.optJSONArray("data");
                    // Entry i adds fb_id_i with its id and app_id_i with its app's id, so two
                    // entries give fb_id_0, app_id_0, fb_id_1 and app_id_1.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j1 = array.optJSONObject(i);
                        map.put("fb_id_" + i, "" + j1.optString("id"));
                        JSONObject app = j1.optJSONObject("app");
                        map.put("app_id_" + i, "" + app.optString("id"));
                    }
                    EyouHttpUtil.post(EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).checkFacebookApi, map, new EyouCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onFailed(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtil.i("关联Facebook接口： " + response);
                            // A null body returns without calling the listener.
                            if (response == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.optString("Status");
                                String msg = jsonObject.optString("Msg");

                                // Success for this endpoint is Status "2", not "1" as in the other
                                // login replies.
                                if ("2".equals(status)) {
                                    String sdkUid = jsonObject.optString("Uid");
                                    String isNew = jsonObject.optString("Is_new");
                                    String eyouIsBound = jsonObject.optString("eyou_is_bound");
                                    SharedPreferencesUtils.setParam(mContext, "eyou_is_bound", eyouIsBound);

                                    // After a match, the same parameter map, holding client id and
                                    // secret, device ids and the Facebook ids, is handed to
                                    // FacebookUserInfoSync before the listener is called.
                                    FacebookUserInfoSync syncHelper = new FacebookUserInfoSync(mContext.getApplicationContext(), map);
                                    syncHelper.uploadIfChanged();

                                    callback.onSuccessful(sdkUid, isNew);

                                } else {

                                    callback.onFailed(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts Facebook data without reporting back: the response and any error are only logged. The
     * caller's map is modified in place, gaining the client id and secret.
     */
    public void uploadFacebookStore(Context mContext, HashMap<String, String> map) {
        map.put("Client_id", EyouConfig.getInstance(mContext).gameId);
        map.put("Client_secret", EyouConfig.getInstance(mContext).clientSecret);
        EyouHttpUtil.post(EyouConfig.getInstance(mContext).getGameUrl() + EyouConfig.getInstance(mContext).storeFacebookApi, map, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.d("FACEBOOK_STORE error" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("FACEBOOK_STORE" + response);
            }
        });
    }

    /**
     * Creates a payment order on the game server. order_info is built by spliceParam from all
     * fields put before it, so it excludes itself, and a field added after that line would be sent
     * but left out of order_info. The listener gets the raw body unparsed, or onFaile with no
     * detail on a network error. An exception while building the map is only printed, and then no
     * listener method runs.
     */
    public void createGoogleOrder(final Context ctx, final String gameid, String serverId, String roleId, String sdkuid, final String title, final String priceValue, String payid, String datamap, final String priceCurrencyCode, final String ct, final FailListener listener) {
        try {
            final Map<String, String> paramValues = new HashMap<String, String>();
            paramValues.put("game_id", gameid);
            paramValues.put("user_id", sdkuid);
            paramValues.put("server_id", serverId);
            paramValues.put("role_id", roleId);
            paramValues.put("cp_order_id", payid);
            paramValues.put("sku", datamap);
            paramValues.put("product_name", title);
            paramValues.put("amount", priceValue);
            paramValues.put("currency", priceCurrencyCode);
            paramValues.put("version", ZalbeZoUtil.getVersionName(ctx));

            // hdid reads the "android_device_id" preference; the only write to that key in this
            // class, in reportDeviceInfo, stores an empty string.
            String hdid = SharedPreferencesUtils.getParam(ctx, "android_device_id", "") + "";
            paramValues.put("Ctext", ct);
            paramValues.put("hdid", hdid);
            String advertId = (String) SharedPreferencesUtils.getParam(ctx.getApplicationContext(), "advertId", "");
            paramValues.put("advertiserid", advertId);
            paramValues.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(ctx));
            paramValues.put("host_lang", (String) SharedPreferencesUtils.getParam(ctx, "lang", "en-US"));
            String order_info = ZalbeZoUtil.spliceParam(paramValues);
            paramValues.put("order_info", order_info);
            LogUtil.d("google order map="+paramValues);


            // The order endpoint path is fixed here rather than taken from the config.
            EyouHttpUtil.post(EyouConfig.getInstance(ctx).getGameUrl()+"v2/payment/google_order.php", paramValues, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onFaile();
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.i("谷歌下单接口： " + response);
                    listener.onSuccess(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the player's local currency and region. It caches Code as "localc",
     * along with Ip, IpGeo and ContinentId. Status "0" stores "1" as localc, while any other
     * status and every error leave the cache unchanged.
     */
    public void fetchLocalCurrency(final Context ctx) {

        Map<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("gameid", EyouConfig.getInstance(ctx).gameId);
        paramValues.put("host_lang", (String) SharedPreferencesUtils.getParam(ctx, "lang", "en-US"));
        paramValues.put("isios", "0");
        EyouHttpUtil.post(EyouConfig.getInstance(ctx).getGameUrl() + EyouConfig.getInstance(ctx).localCurrencyApi, paramValues, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("获取getlocalcurrency失败" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("货币类型接口： " + response);
                try {
                    JSONObject o = new JSONObject(response);
                    String Status = o.optString("Status");
                    if ("1".equals(Status)) {
                        String Code = o.optString("Code");
                        String Ip = o.optString("Ip");
                        String IpGeo = o.optString("IpGeo");
                        String ContinentId = o.optString("ContinentId");
                        SharedPreferencesUtils.setParam(ctx, "localc", Code);
                        SharedPreferencesUtils.setParam(ctx, "Ip", Ip);
                        SharedPreferencesUtils.setParam(ctx, "IpGeo", IpGeo);
                        SharedPreferencesUtils.setParam(ctx, "ContinentId", ContinentId);
                    } else if ("0".equals(Status)) {
                        SharedPreferencesUtils.setParam(ctx, "localc", "1");
                        LogUtil.i("检测不到local失败 ");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request and caching as fetchLocalCurrency, but it also reports the outcome: onSuccess
     * gets ContinentId, and status "0" calls onFaile("1"). Network errors, malformed JSON and any
     * other status call no listener method, so a caller waiting on it may not hear back.
     */
    public void fetchLocalCurrencyWithListener(final Context ctx, final OnLocalListener listener) {

        Map<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("gameid", EyouConfig.getInstance(ctx).gameId);
        paramValues.put("host_lang", (String) SharedPreferencesUtils.getParam(ctx, "lang", "en-US"));
        paramValues.put("isios", "0");
        EyouHttpUtil.post(EyouConfig.getInstance(ctx).getGameUrl() + EyouConfig.getInstance(ctx).localCurrencyApi, paramValues, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("获取getlocalcurrency失败" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("货币类型接口： " + response);
                try {
                    JSONObject o = new JSONObject(response);
                    String Status = o.optString("Status");
                    if ("1".equals(Status)) {
                        String Code = o.optString("Code");
                        String Ip = o.optString("Ip");
                        String IpGeo = o.optString("IpGeo");
                        String ContinentId = o.optString("ContinentId");
                        SharedPreferencesUtils.setParam(ctx, "localc", Code);
                        SharedPreferencesUtils.setParam(ctx, "Ip", Ip);
                        SharedPreferencesUtils.setParam(ctx, "IpGeo", IpGeo);
                        SharedPreferencesUtils.setParam(ctx, "ContinentId", ContinentId);

                        listener.onSuccess(ContinentId);
                    } else if ("0".equals(Status)) {
                        SharedPreferencesUtils.setParam(ctx, "localc", "1");
                        LogUtil.i("检测不到local失败 ");
                        listener.onFaile("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reads the Android ID from Settings.Secure, then from Settings.System if that is null. The ""
     * + prefix turns a null from both into the text "null", so callers never get null.
     */
    public String getAndroidId(Context ctx) {
        String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = Settings.System.getString(ctx.getContentResolver(), Settings.System.ANDROID_ID);
        }
        return "" + android_id;
    }

    /**
     * Reports the session to the server and caches the feature flags it returns. The push token
     * goes out as dtoken until a reply has arrived for a call that carried one. nutoken marks
     * whether the latest call had a token, and tokenf records that one was already sent.
     */
    public void getActiveInfo(final Context context, String serverid, String myRoleid, String sdkuid, String token, final String appsflyerId, final OnActiveListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("gameid", EyouConfig.getInstance(context).gameId);
        param.put("gamekey", EyouConfig.getInstance(context).clientSecret);
        param.put("uid", sdkuid);
        param.put("serverid", serverid);
        param.put("roleid", myRoleid);
        param.put("os", "1");
        param.put("version", ZalbeZoUtil.getVersionName(context));
        param.put("host_lang", (String) SharedPreferencesUtils.getParam(context, "lang", "en-US"));
        LogUtil.d("token:" + token);
        String android_id = getAndroidId(context);
        String advertId = (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "advertId", "");
        param.put("advertiserid", advertId);
        param.put("android_id", android_id);
        param.put("appsflyer_id", appsflyerId);
        String dtoken;
        // Worked case: a first call with token "abc" and tokenf unset sends "abc" and sets nutoken
        // to "1". Once a reply arrives tokenf becomes "1", so the next call with "abc" sends "".
        // An empty or null token always sends "" and sets nutoken to "0".
        if (token != null && !token.equals("")) {
            SharedPreferencesUtils.setParam(context, "nutoken", "1");
            if (SharedPreferencesUtils.getParam(context, "tokenf", "0").equals("0")) {
                dtoken = token;
            } else {
                dtoken = "";
            }
        } else {
            SharedPreferencesUtils.setParam(context, "nutoken", "0");
            dtoken = "";

        }
        param.put("dtoken", dtoken);
        LogUtil.i("map" + param.keySet());
        LogUtil.d("url" + EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).activeInfoApi);
        EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).activeInfoApi, param, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("getActiveinfo response:" + response);
                // Any response, even one with a failed status or unreadable JSON, marks the token
                // as sent when the latest call had one; network errors do not.
                if (SharedPreferencesUtils.getParam(context, "nutoken", "0").equals("1")) {
                    SharedPreferencesUtils.setParam(context, "tokenf", "1");
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    String share = jsonObject.optString("Share");
                    String invite = jsonObject.optString("Invite");
                    String like = jsonObject.optString("Like");
                    String cnpaymentflag = jsonObject.optString("cnpaymentflag");
                    String rateflag = jsonObject.optString("rateflag");
                    String paymentflag = jsonObject.optString("paymentflag");
                    String act_free_buy = jsonObject.optString("act_free_buy");//是否显示限时限购
                    String af_report_topup = jsonObject.optString("af_report_topup");
                    String fbflag = jsonObject.optString("fbflag");
                    String showbbs = jsonObject.optString("show_bbs");//是否显示个人中心上的论坛入口
                    // show_bbs is cached whatever the status, while the other flags below are
                    // written only when Status is "1".
                    SharedPreferencesUtils.setParam(context, "show_bbs", showbbs);
                    if (status.equals("1")) {
                        SharedPreferencesUtils.setParam(context, "fbshare", share);
                        SharedPreferencesUtils.setParam(context, "fbinvite", invite);
                        SharedPreferencesUtils.setParam(context, "fblike", like);
                        SharedPreferencesUtils.setParam(context, "cnpaymentflag", cnpaymentflag);
                        SharedPreferencesUtils.setParam(context, "rateflag", rateflag);
                        SharedPreferencesUtils.setParam(context, "paymentflag", paymentflag);
                        SharedPreferencesUtils.setParam(context, "fbflag", fbflag);
                        SharedPreferencesUtils.setParam(context, "af_report_topup", af_report_topup);
                        SharedPreferencesUtils.setParam(context, "freebuyflag", act_free_buy);
                        // listener may be null, in which case only the cache is updated. Otherwise
                        // it gets four booleans read back from the preferences just written.
                        // isSocialActionDone reads "isLiked", not the "fblike" key stored above.
                        if (listener != null)
                            listener.onSuccess(isFacebookFlagOn(context), isPaymentFlagOn(context), isSocialActionDone(context), isRateFlagOn(context));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends version details and the package name as currentbuildid. UpgradeCallback handles the
     * reply, caching UI flags and possibly showing an update dialog.
     */
    public void checkUpgrade(Context context) {
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("gameid", EyouConfig.getInstance(context).gameId);
        param.put("version", ZalbeZoUtil.getVersionName(context));
        param.put("currentbuildid", context.getPackageName());
        param.put("isios", "0");
        String android_id = getAndroidId(context);

        String advertId = (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "advertId", "");
        param.put("advertiserid", advertId);
        param.put("android_id", android_id);
        param.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        param.put("host_lang", (String) SharedPreferencesUtils.getParam(context, "lang", "en-US"));

        LogUtil.d("getUpGradeGame" + param);

        EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).upgradeApi, param, new UpgradeCallback(this,context));
    }

    //设备信息上报
    public void reportDeviceInfo(final Context context, final String username, final String password, final String user_id) {
        // Runs on a new thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and throws
        // IllegalStateException on the main thread. If the saved Android ID and MAC address both
        // match the current ones, nothing is sent. Otherwise it saves each available identifier,
        // posts them, and ignores the reply.
        new Thread(new Runnable() {
            public void run() {
                AdvertisingIdClient.Info advertisingIdInfo = null;
                try {
                    // Any failure leaves advertisingIdInfo null, and the report then goes out
                    // without an advertising id.
                    advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiinfo = wifi_service.getConnectionInfo();

                String android_android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String android_mac_address = wifiinfo.getMacAddress();
                String version = Build.VERSION.RELEASE;
                // Both the Android ID and the MAC address must equal the saved values to skip the
                // report. A change in either sends a full report and overwrites the saved copies.
                if (SharedPreferencesUtils.getParam(context, "android_android_id", "").equals(android_android_id)
                        && SharedPreferencesUtils.getParam(context, "android_mac_address", "").equals(android_mac_address)) {
                    // Even when nothing is reported, a non-empty username is saved along with the
                    // encrypted password, so the stored credentials follow the latest call.
                    if (!ZalbeZoUtil.isNullOrEmpty(username)) {
                        SharedPreferencesUtils.setParam(context, "username", username);
                        SharedPreferencesUtils.setParam(context, "password", encryptText(password));
                    }
                    return;
                }

                HashMap<String, String> params = new HashMap<String, String>();
                String advertisingId = null;
                if (advertisingIdInfo != null) {
                    advertisingId = advertisingIdInfo.getId();
                    if (advertisingId != null) {
                        params.put("android_advertising_id", advertisingId);
                        SharedPreferencesUtils.setParam(context, "android_advertising_id", advertisingId);
                    }
                }

                // android_device_id is always sent and stored as an empty string.
                params.put("android_device_id", "");
                SharedPreferencesUtils.setParam(context, "android_device_id", "");

                if (android_android_id != null) {
                    params.put("android_android_id", android_android_id);
                    SharedPreferencesUtils.setParam(context, "android_android_id", android_android_id);
                }

                if (android_mac_address != null) {
                    params.put("android_mac_address", android_mac_address);
                    SharedPreferencesUtils.setParam(context, "android_mac_address", android_mac_address);
                }

                // A non-null but empty username is still sent, but only a non-empty one is saved.
                if (username != null) {
                    params.put("username", username);
                    if (!ZalbeZoUtil.isNullOrEmpty(username))
                        SharedPreferencesUtils.setParam(context, "username", username);
                }

                if (user_id != null) {
                    params.put("userid", user_id);
                    SharedPreferencesUtils.setParam(context, "userid", user_id);
                }

                // devicetype is always "2" here.
                params.put("devicetype", "2");

                if (version != null) {
                    params.put("version", version);
                    SharedPreferencesUtils.setParam(context, "version", version);
                }

                // The encrypted password is stored only when encryption yields non-empty text;
                // encryptText returns "" when it throws.
                if (!ZalbeZoUtil.isNullOrEmpty(encryptText(password)))
                    SharedPreferencesUtils.setParam(context, "password", encryptText(password));

                LogUtil.d("TELPHONE_INFO=========" + params);

                EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).pushHdInfoApi, params, new EyouCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
            }

        }).start();
    }

    // 找回密码接口
    public void findPassword(Context context, String userName, String email, final OnCallBackListener l) {
        // Requests password recovery by username and email. onSuccess receives the status "1", and
        // only when Code is also "100". info is read with getString, so a reply without it reaches
        // no callback, not even onFaile.
        Map<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("username", userName);
        paramValues.put("email", email);
        paramValues.put("host_lang", (String) SharedPreferencesUtils.getParam(context, "lang", "en-US"));
        paramValues.put("game_id", EyouConfig.getInstance(context).gameId);


        EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).getPwdApi, paramValues, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                l.onFaile(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {

                LogUtil.d("findMyWord onResponse :" + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("Status");
                    String code = jsonObject.getString("Code");
                    String msg = jsonObject.getString("info");

                    if ("1".equals(status) && "100".equals(code)) {
                        l.onSuccess(status);
                    } else {
                        l.onFaile(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //加密
    private String encryptText(String s) {
        // A new AesCipher is made for each call. Any exception is printed and turned into an empty
        // string, so callers see "" rather than an exception.
        try {
            AesCipher ace = new AesCipher();
            String result = ace.encrypt(s);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    // 支付按钮开关，1==打开,0==关闭
    public Boolean isPaymentFlagOn(Context mContext) {
        // Reads the cached "paymentflag" written by getActiveInfo. Only the exact string "1"
        // counts as on, and a missing value defaults to "0", which is off.
        String flag = (String) SharedPreferencesUtils.getParam(mContext, "paymentflag", "0");
        LogUtil.d("paymentflag＝＝＝＝＝＝＝" + flag);
        if ("1".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    // Facebook开关
    public Boolean isFacebookFlagOn(Context mContext) {
        // Same rule for "fbflag": only "1" is on, and it is off until getActiveInfo has stored a
        // value.
        String fbFlag = (String) SharedPreferencesUtils.getParam(mContext, "fbflag", "0");
        LogUtil.d("fbflag＝＝＝＝＝＝＝" + fbFlag);
        if ("1".equals(fbFlag)) {
            return true;
        }
        return false;

    }

    /**
     * True when any one of fbshare, fbinvite or isLiked is "1". isLiked defaults to "1" when
     * unset, so with fbshare "0", fbinvite "0" and no isLiked value this returns true.
     */
    public Boolean isSocialActionDone(Context mContext) {
        String fbShare = (String) SharedPreferencesUtils.getParam(mContext, "fbshare", "0");
        String fbInvite = (String) SharedPreferencesUtils.getParam(mContext, "fbinvite", "0");
        String fbLike = (String) SharedPreferencesUtils.getParam(mContext, "isLiked", "1");
        if (!("1".equals(fbShare) || "1".equals(fbInvite) || "1".equals(fbLike))) {
            return false;
        }
        return true;
    }

    // 应用评分开关
    public Boolean isRateFlagOn(Context mContext) {
        // Reads "rateflag"; only "1" counts as on.
        String rateflag = (String) SharedPreferencesUtils.getParam(mContext, "rateflag", "0");
        LogUtil.d("rateflag＝＝＝＝＝＝＝" + rateflag);
        if ("1".equals(rateflag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the free-purchase offer for a SKU. The request fields travel only inside an AES
     * payload made by EyouTool.Aes, not in plain form, and the base URL is read from the gameUrl
     * field directly. An exception while building the request is only printed, and no listener
     * method runs.
     */
    public void queryFreePurchase(Activity ctx, PayParam param, final DataListener dataListener) {

        try {
            JSONObject json = new JSONObject();
            json.put("game_id", EyouConfig.getInstance(ctx).gameId);
            json.put("user_id", param.sdkuid);
            json.put("server_id", param.serverId);
            json.put("role_id", param.roleid);
            json.put("sku", param.googleSku);
            json.put("host_lang", (String) SharedPreferencesUtils.getParam(ctx, "lang", "en-US"));
            String str = json.toString().trim();
            String data = EyouTool.getInstance().Aes(str);
            Map<String, String> map = new HashMap<String, String>();
            map.put("payload", data);
            EyouHttpUtil.post(EyouConfig.getInstance(ctx).gameUrl + EyouConfig.getInstance(ctx).freeBuyInfoApi, map, new EyouCallBack() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtil.d("GetFreePurchaseInfo Fail:" + e.toString());
                    dataListener.onMessage(e.toString());

                }

                @Override
                public void onResponse(String response, int id) {

                    LogUtil.d("FreePurchase:" + response);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // An empty JSON object calls no listener method.
                        if (jsonObject.length() != 0) {
                            String code = jsonObject.getString("code");
                            String status = jsonObject.getString("status");

                            // 请求成功
                            if (code.equals("100") && status.equals("1")) {
                                // data holds a nested JSON string. Every field below is read with
                                // getString, so a missing one is printed as a JSONException and no
                                // listener method runs. An empty data string also calls nothing.
                                String brand = jsonObject.getString("data");
                                if (null != brand && brand.length() != 0) {
                                    JSONObject jsonObject2 = new JSONObject(brand);

                                    String bannerUrl = jsonObject2.getString("banner_url");
                                    String is_purchasable = jsonObject2.getString("is_purchasable");
                                    String purchase_status = jsonObject2.getString("purchase_status");
                                    String refund_status = jsonObject2.getString("refund_status");
                                    String giftpack_status = jsonObject2.getString("giftpack_status");
                                    String google_order_id = jsonObject2.getString("google_order_id");

                                    // The cached google_order_id is what refundFreePurchase later
                                    // reads, and each successful lookup overwrites it.
                                    SharedPreferencesUtils.setParam(ctx, "is_purchasable", is_purchasable);
                                    SharedPreferencesUtils.setParam(ctx, "purchase_status", purchase_status);
                                    SharedPreferencesUtils.setParam(ctx, "giftpack_status", giftpack_status);
                                    SharedPreferencesUtils.setParam(ctx, "refund_status", refund_status);
                                    SharedPreferencesUtils.setParam(ctx, "google_order_id", google_order_id);

                                    // purchase_status "0" with is_purchasable "0" calls onInit,
                                    // and "0" with any other is_purchasable calls onFailure.
                                    // purchase_status "1" calls onData, and any other value calls
                                    // nothing.
                                    if (null != purchase_status) {
                                        if (purchase_status.equals("0")) {
                                            if (is_purchasable.equals("0")) {
                                                // 免费购
                                                dataListener.onInit();

                                            } else {
                                                dataListener.onFailure(purchase_status, bannerUrl);
                                            }
                                        } else if (purchase_status.equals("1")) {
                                            dataListener.onData(purchase_status, bannerUrl);
                                        }
                                    }
                                }

                            } else {
                                String msg = jsonObject.getString("message");
                                dataListener.onMessage(msg);
                                LogUtil.d("GetFreePurchaseInfo:" + msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Sends the given action for the free purchase found by queryFreePurchase, using the
     * google_order_id it cached. With no cached id it calls onChange with a fixed message and
     * sends nothing. A reply with code "100" and status "1" gives onSuccess("success"), and any
     * other code passes the server message to onChange.
     */
    public void refundFreePurchase(Activity ctx, PayParam param, String action, final ResultListener resultListener) {

        try {

            String google_order_id = (String) SharedPreferencesUtils.getParam(ctx, "google_order_id", "");
            if (ZalbeZoUtil.isNullOrEmpty(google_order_id)) {
                resultListener.onChange("google_order_id is null");
            } else {
                JSONObject json = new JSONObject();
                json.put("game_id", EyouConfig.getInstance(ctx).gameId);
                json.put("user_id", param.sdkuid);
                json.put("server_id", param.serverId);
                json.put("role_id", param.roleid);
                json.put("google_order_id", google_order_id);
                json.put("action", action);
                json.put("host_lang", (String) SharedPreferencesUtils.getParam(ctx, "lang", "en-US"));
                String str = json.toString().trim();
                String data = EyouTool.getInstance().Aes(str);
                Map<String, String> map = new HashMap<String, String>();
                map.put("payload", data);
                EyouHttpUtil.post(EyouConfig.getInstance(ctx).gameUrl + EyouConfig.getInstance(ctx).freeBuyRefundApi, map, new EyouCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        resultListener.onChange(e.toString());

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LogUtil.d("freePurchaseRefund:" + response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // An empty JSON reply reaches no listener method, and neither does one
                            // missing code, status or message.
                            if (jsonObject.length() != 0) {

                                String code = jsonObject.getString("code");
                                String status = jsonObject.getString("status");
                                // 请求成功
                                if (code.equals("100") && status.equals("1")) {
                                    resultListener.onSuccess("success");
                                } else {
                                    String msg = jsonObject.getString("message");
                                    resultListener.onChange(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e1) {

            e1.printStackTrace();
        }

    }

}
