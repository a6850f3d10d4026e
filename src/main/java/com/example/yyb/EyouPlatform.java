/*
 * Bridges the game's SDKPlatform calls to EyouSDK. The SDK is initialised when the platform is
 * constructed and four activity hooks are forwarded to it. callMethodCallback parses the
 * parameters and dispatches on func, and asynchronous results come back through proxy listeners
 * built by toGame, which post each listener call to EngineCallback. CallBoolFunc and
 * CallStringFunc answer synchronous queries straight from the SDK.
 */
package com.example.yyb;

import android.app.Activity;
import android.content.Intent;

import com.zalbezo.gp.EyouSDK;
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
import com.zalbezo.permission.EyouPermission;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import Common.EngineCallback;
import Common.PlatformBase;

/**
 * This SDK as the game's platform: each "SDKPlatform" func runs the EyouSDK method of that name,
 * its arguments read from the JSON fields named as its parameters, and every listener result goes
 * back to the game as {"event": listener method, "args": [...]}.
 */
public class EyouPlatform extends PlatformBase {
    /**
     * Module name passed as the first argument of every EngineCallback.Do call in this class.
     */
    static final String MODULE = "SDKPlatform";
    private final Activity activity;
    private final EyouSDK sdk;

    public EyouPlatform(Activity activity) {
        this.activity = activity;
        // Initialisation happens here, once per platform instance; MainActivity creates the
        // instance in onCreate, after super.onCreate.
        sdk = EyouSDK.sdkInitialize(activity);
    }

    /**
     * Only resume, pause, destroy and activity results reach the SDK; the other PlatformBase hooks
     * keep the base's empty bodies.
     */
    @Override
    public void onResume() {
        sdk.onResume();
    }

    @Override
    public void onPause() {
        sdk.onPause();
    }

    @Override
    public void onDestroy() {
        sdk.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    /** A listener of the given type that reports each call of its methods to the game under func. */
    private <T> T toGame(Class<T> type, final String func) {
        // The proxy implements exactly one interface, type, and is created with that interface's
        // class loader; type.cast only narrows the returned object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods such as toString, equals and hashCode run on this EyouPlatform
            // instead of being reported to the game.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            JSONArray values = new JSONArray();
            // A null args array means a no-argument method, which becomes an empty args array.
            for (Object arg : args == null ? new Object[0] : args) values.put(arg);
            // Example: for bindfacebook, onFaile("timeout") sends
            // {"event":"onFaile","args":["timeout"]} under SDKPlatform and bindfacebook; the proxy
            // then returns null as the result of the listener call.
            EngineCallback.Do(MODULE, func, new JSONObject().put("event", method.getName()).put("args", values).toString());
            return null;
        }));
    }

    /**
     * Reads the nested payParam object; when it is missing, the SDK pay call receives null, and
     * each missing inner key becomes an empty string through optString.
     */
    private static PayParam payParam(JSONObject json) {
        JSONObject p = json.optJSONObject("payParam");
        if (p == null) return null;
        PayParam payParam = new PayParam();
        payParam.serverId = p.optString("serverId");
        payParam.roleid = p.optString("roleid");
        payParam.sdkuid = p.optString("sdkuid");
        payParam.product = p.optString("product");
        payParam.amount = p.optString("amount");
        payParam.cpOrderId = p.optString("cpOrderId");
        payParam.googleSku = p.optString("googleSku");
        payParam.ctext = p.optString("ctext");
        return payParam;
    }

    /**
     * Converts a JSON array to String[] with optString per element; a null array (key absent)
     * gives an empty array, and ["a",1] gives {"a","1"}.
     */
    private static String[] strings(JSONArray array) {
        String[] values = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.optString(i);
        return values;
    }

    @Override
    public void callMethodCallback(String func, String paramJson) throws JSONException {
        // Parsing happens before the switch, so a paramJson that is not a JSON object throws
        // JSONException even for funcs that read no parameters.
        JSONObject j = new JSONObject(paramJson);
        // Missing keys read as empty strings through optString and as false through optBoolean, so
        // absent parameters reach the SDK as those defaults.
        switch (func) {
            case "login":
                sdk.login(activity, toGame(OnLoginListener.class, func));
                break;
            case "SLGlogin":
                sdk.SLGlogin(activity, toGame(OnSLGLoginListener.class, func));
                break;
            case "SLGRelogin":
                sdk.SLGRelogin(activity, toGame(OnSLGLoginListener.class, func));
                break;
            case "changeAccountLogin":
                sdk.changeAccountLogin(activity, toGame(OnSLGLoginListener.class, func));
                break;
            case "bindfacebook":
                // The three bind cases share one shape: the game's UID plus an OnBindListener that
                // reports under the specific bind func.
                sdk.bindfacebook(activity, j.optString("UID"), toGame(OnBindListener.class, func));
                break;
            case "bindgoogle":
                sdk.bindgoogle(activity, j.optString("UID"), toGame(OnBindListener.class, func));
                break;
            case "bindeyou":
                sdk.bindeyou(activity, j.optString("UID"), toGame(OnBindListener.class, func));
                break;
            case "getBindStatus":
                sdk.getBindStatus(activity, toGame(OnBindStatusListener.class, func));
                break;
            case "showUserAccount":
                sdk.showUserAccount(activity, j.optString("UID"), j.optString("AID"), j.optString("GC_RealName"));
                break;
            case "setAutoLoginStauts":
                sdk.setAutoLoginStauts(activity, j.optBoolean("callAutoLogin"));
                break;
            case "eyouPay":
                sdk.eyouPay(activity, payParam(j));
                break;
            case "eyouPrePay":
                sdk.eyouPrePay(activity, payParam(j));
                break;
            case "freePurchase":
                sdk.freePurchase(activity, payParam(j));
                break;
            case "setOnGooglePayListener":
                // Registers the listener through this call; its reports carry the func name
                // setOnGooglePayListener.
                sdk.setOnGooglePayListener(toGame(OnGooglePayListener.class, func));
                break;
            case "morePay":
                sdk.morePay(activity, j.optString("pay_type"), j.optString("isdc_uc_tw"), j.optString("google_code"), j.optString("id"));
                break;
            case "openGoogleWebPay":
                sdk.openGoogleWebPay(activity, j.optString("pay_type"), j.optString("currency"), j.optString("priceDouble"),
                        toGame(OnCallBackListener.class, func));
                break;
            case "getGooglePrice":
                // getGooglePrice receives the ids as an ArrayList; an absent productIds key gives
                // an empty list.
                sdk.getGooglePrice(activity, new ArrayList<>(Arrays.asList(strings(j.optJSONArray("productIds")))),
                        toGame(OnQueryPricesListener.class, func));
                break;
            case "initEyouServiceInfo":
                sdk.initEyouServiceInfo(activity, j.optString("serviceid"), j.optString("serviceName"), j.optString("name"),
                        toGame(OnActiveListener.class, func));
                break;
            // SubmitExtendData reuses initEyouServiceInfo, passing server_id, role_id and uid in
            // the serviceid, serviceName and name positions, and reports under its own func name.
            case "SubmitExtendData":
                sdk.initEyouServiceInfo(activity, j.optString("server_id"), j.optString("role_id"), j.optString("uid"),
                        toGame(OnActiveListener.class, func));
                break;
            case "openCustomerService":
                sdk.openCustomerService(j.optString("guid"), j.optString("player_id"), j.optString("server_id"),
                        toGame(OnIMLoadingListener.class, func));
                break;
            case "startForGift":
                sdk.startForGift(activity, j.optString("giftid"), j.optString("activateCode"), j.optString("game_id"));
                break;
            case "newGiftDialog":
                sdk.newGiftDialog(activity, j.optString("userID"), j.optString("nickName"), j.optString("serverName"), j.optString("belongs"));
                break;
            case "cashback":
                sdk.cashback(activity, j.optString("sid"), j.optString("security_code"), j.optString("purchase_id"), j.optString("is_guid"),
                        j.optString("amount"), j.optString("currency"));
                break;
            case "ContinentId":
                // ContinentId here reports through a listener; the ContinentId case in
                // CallStringFunc returns the value directly.
                sdk.ContinentId(activity, toGame(OnLocalListener.class, func));
                break;
            case "shareImage":
                sdk.shareImage(activity, j.optString("path"));
                break;
            case "goGooglePlay":
                sdk.goGooglePlay(activity, j.optString("packageName"));
                break;
            case "track":
                sdk.track(activity, j.optString("type"), j.optString("value"), j.optString("color"), j.optString("deviceID"), j.optString("key"));
                break;
            case "requestPermission":
                sdk.requestPermission(strings(j.optJSONArray("permission")), toGame(OnPermissionListener.class, func));
                break;
            case "showPermissionDialog":
                // Unlike the other cases, this goes through EyouPermission, not the EyouSDK
                // instance.
                EyouPermission.init().showPermissionDialog(activity, toGame(OnPermissionListener.class, func));
                break;
            case "switchLang":
                sdk.switchLang(activity);
                break;
            case "exitDialog":
                sdk.exitDialog(activity);
                break;
            default:
                // Unknown names are answered with the plain text "unknown func" rather than a JSON
                // event object, under the same module and func.
                EngineCallback.Do(MODULE, func, "unknown func");
        }
    }

    @Override
    public Boolean CallBoolFunc(String func, String paramJson) {
        // These synchronous queries ignore paramJson; an unknown func returns false, as in
        // PlatformBase.
        switch (func) {
            case "isOpenMorePay":
                return sdk.isOpenMorePay(activity);
            case "isTWDCurrency":
                return sdk.isTWDCurrency(activity);
            case "isLocalCurrency":
                return sdk.isLocalCurrency(activity);
            default:
                return false;
        }
    }

    @Override
    public String CallStringFunc(String func, String paramJson) {
        // Unknown names return an empty string, as in PlatformBase; paramJson is not read.
        switch (func) {
            case "getIp":
                return sdk.getIp(activity);
            case "IpGeo":
                return sdk.IpGeo(activity);
            case "ContinentId":
                return sdk.ContinentId(activity);
            case "isCurrency":
                return sdk.isCurrency(activity);
            case "getFcmToken":
                return sdk.getFcmToken();
            case "getGameID":
                return sdk.getGameID(activity);
            case "getLang":
                return sdk.getLang();
            default:
                return "";
        }
    }
}
