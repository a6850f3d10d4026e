/*
 * Runs in-app purchases through the Play Billing client and has a game server credit each one
 * before its purchase token is consumed. A pay request first checks owned purchases: an owned
 * purchase of the same sku is verified again, and any other case leads to requestOrder. The server
 * then creates an order, and OrderCallback, SkuQueryListener and LaunchFlowTask open the purchase
 * screen with that order id and a currency$amount pair attached to the purchase. The result comes
 * back through purchasesUpdatedListener, and verifyPurchase posts the receipt; the token is
 * consumed when the server credits it or refuses it with code 409 or 466. Order fields, listeners
 * and the billing client are shared singleton state, so init must run before any pay call.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.AccountApiClient;
import com.zalbezo.api.EyouConfig;
import com.zalbezo.gp.listener.CloseListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import app.crypto.AesCipher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class GooglePayHelper {

    /**
     * The activity last passed to init, startPay or startPayWithCallback; toasts, preferences and
     * tracking use it, so it points at the most recent caller.
     */
    private Activity activity;
    /**
     * Order fields read later by requestOrder when the server order is created. startPay sets only
     * game, role, uid, server and sku, and keeps the rest from the previous call.
     */
    private String gameId, roleId, serverId, coOrderId, amount, productName, sdkUid, skuId, extraText, currencyName;
    /**
     * notifyFailure and notifySuccess tell both listeners when they are set: payCallback gets
     * onClose either way, and payListener gets onFaile or onSuccess.
     */
    private OnGooglePayListener payListener;
    private CloseListener payCallback;

    private static GooglePayHelper instance = null;

    /**
     * Creates the shared helper lazily; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static GooglePayHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePayHelper.class) {
                if (instance == null) {
                    instance = new GooglePayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Built by init and read directly by OrderCallback and LaunchFlowTask; a pay call before init
     * throws on this null reference.
     */
    BillingClient billingClient;

    /**
     * Requires an Activity, because the context is cast to one. Each call builds a fresh client
     * wired to purchasesUpdatedListener; onBillingSetupFinished records nothing, so the pay
     * methods test isReady themselves.
     */
    public void init(Context context) {
        activity = (Activity) context;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();


        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Nothing reconnects here; resume calls init again once the client is found
                    // not ready.
                    LogUtil.d("onBillingServiceDisconnected");

                }
            });
        }
    }

    /**
     * Pay entry that never opens the purchase screen: after the sku check it only looks for an
     * owned purchase of that sku and reports it as a pre-registration reward.
     */
    public void startPay(Activity activity, String serverId, String rId, String uid, String sku) {
        this.activity = activity;
        if (extraText == null) {
            extraText = "";
        }
        gameId = EyouConfig.getInstance(activity).gameId;
        roleId = rId;
        sdkUid = uid;
        this.serverId = serverId;
        skuId = sku;
        LogUtil.d("sku" + skuId);
        LogUtil.d("Gameid: " + gameId + "roleId:" + roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + coOrderId + " amount:" + amount + " product:" + productName + "coin" + currencyName + "Ctext" + extraText);
        // An empty sku or the literal "0" stops here with a toast only, and no listener is told.
        if (TextUtils.isEmpty(skuId) || skuId.equals("0")) {
            EyouToast.showToast(activity, "sku\u4e0d\u80fd\u4e3a0\u6216\u5219NULL");
            return;
        }
        // A client that is not ready ends the call without a callback, unlike
        // startPayWithCallback, which reports failure.
        if (billingClient.isReady()) {
            LogUtil.d("billingClient \u51c6\u5907\u597d\u5f00\u59cb\u652f\u4ed8");
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryAndReward(gameId, this.serverId, roleId, uid);
            }

        }
    }

    // Reports owned in-app purchases matching the current sku as pre-registration rewards
    public void queryPurchasesForSku(String gameid, String serid, String rid, String uid) {

        // A client that is not ready is only logged; the synchronous queryPurchases still runs.
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                LogUtil.d("queryPurchases:billingClient\u672a\u51c6\u5907\u597d");
            }

            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result != null) {
                List<Purchase> purchaseList = result.getPurchasesList();
                if (purchaseList == null) {
                    return;
                }
                if (purchaseList.size() > 0) {
                    LogUtil.d("queryPurchases:\u6d88\u8017\u5546\u54c1\u6570\u91cf" + result.getPurchasesList().size());
                    for (Purchase p : result.getPurchasesList()) {
                        // Matches against the skuId field set by the last pay call, not a
                        // parameter; each matching purchase gets its own report.
                        if (p.getSku().equals(skuId)) {
                            reportPreregReward(p, gameid, serid, rid, uid);
                        }
                    }

                }
            }
        }
    }

    /**
     * The entry startPay uses; it only forwards to queryPurchasesForSku.
     */
    public void queryAndReward(String gameid, String serid, String rid, String uid) {
        queryPurchasesForSku(gameid, serid, rid, uid);

    }

    /**
     * Checks owned purchases of the given type before placing a new order. A purchase of skuid
     * that is still owned is verified again instead of being bought twice, for example one whose
     * verification post failed and was never consumed. Each owned purchase with a different sku
     * calls requestOrder, and so does an empty list; a null result or a null list ends with no
     * callback.
     */
    public void restorePending(final Activity activity, final String skuid, String type) {
        LogUtil.d("querypurchases");
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                LogUtil.d("queryPurchases:billingClient\u672a\u51c6\u5907\u597d");
            }

            Purchase.PurchasesResult result = billingClient.queryPurchases(type);
            if (result == null) {
                LogUtil.d("result\u4e3aNULL");
            } else {
                if (result.getPurchasesList() != null) {
                    if (result.getPurchasesList().size() > 0) {
                        for (Purchase p : result.getPurchasesList()) {
                            if (p.getSku().equals(skuid)) {
                                verifyPurchase(p);
                            } else {
                                requestOrder(activity, skuid);
                            }
                        }
                    } else {
                        requestOrder(activity, skuid);
                    }
                }
            }
        }


    }

    /**
     * Has the server create an order from the fields stored by startPayWithCallback, but with the
     * skuid passed in; OrderCallback takes the reply and goes on to the sku query and the purchase
     * screen.
     */
    public void requestOrder(Activity activity, final String skuid) {
        AccountApiClient.getInstance().createGoogleOrder(activity, gameId, serverId, roleId, sdkUid, productName, amount, coOrderId, skuid, currencyName, extraText, new OrderCallback(this, activity));

    }

    /**
     * Asks the store for the products' details, as OrderCallback does for an order's product. The
     * listener gets each product found with its price as the store formats it and its currency
     * code; a billing error or no product found is a failure.
     */
    public void queryPrices(List<String> skus, final OnQueryPricesListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A failure calls onFaile once and stops; a success calls onSuccess once per
                // product, in list order.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                    listener.onFaile(billingResult.getDebugMessage());
                    return;
                }
                for (SkuDetails details : list) {
                    listener.onSuccess(details.getSku(), details.getPrice(), details.getPriceCurrencyCode());
                }
            }
        });
    }

    public void setPayListener(OnGooglePayListener listener) {
        payListener = listener;
    }

    /**
     * Main pay entry: it stores every order field, checks them, then goes through restorePending
     * to the purchase screen. A null text becomes empty, so extraText is never null when sent with
     * the order.
     */
    public void startPayWithCallback(Activity activity, String sid, String rid, String uid, String product, String amountReform, String orderId, String sku, String text, CloseListener callback) {
        this.activity = activity;
        if (text == null) {
            text = "";
        }
        payCallback = callback;
        gameId = EyouConfig.getInstance(activity).gameId;
        currencyName = EyouConfig.getInstance(activity).currencyCode;
        productName = product;
        roleId = rid;
        sdkUid = uid;
        amount = amountReform;
        coOrderId = orderId;
        serverId = sid;
        extraText = text;
        skuId = sku;
        LogUtil.d("sku" + skuId);
        LogUtil.d("Gameid: " + gameId + "roleId:" + roleId + " sdkUid:" + sdkUid + " serverId:" + sid + " coOrderId:" + coOrderId + " amount:" + amountReform + " product:" + productName + "coin" + currencyName + "Ctext" + extraText);
        // The sku check runs first, so an empty or "0" sku closes payCallback even when other
        // fields are also missing.
        if (TextUtils.isEmpty(skuId) || skuId.equals("0")) {
            if (payCallback != null) {
                payCallback.onClose();
            }

            EyouToast.showToast(activity, "sku\u4e0d\u80fd\u4e3a0\u6216\u5219NULL");
            return;
        }
        // Role, uid, server, order id and amount must all be non-empty; productName is not
        // checked.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(sdkUid) || (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(coOrderId) || TextUtils.isEmpty(amount))) {
            if (payCallback != null) {
                payCallback.onClose();
            }
            EyouToast.showToast(activity, "\u8bf7\u68c0\u67e5\u53c2\u6570\u7c7b\u578b\u662f\u5426\u6b63\u786e");
            return;
        }
        if (billingClient.isReady()) {
            LogUtil.d("billingClient \u51c6\u5907\u597d\u5f00\u59cb\u652f\u4ed8");
            // Only an OK answer for this feature type goes on to restorePending; any other answer
            // ends with no callback.
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                restorePending(activity, skuId, BillingClient.SkuType.INAPP);
            }

        } else {
            // A client that is not ready fails at once; resume can reconnect it for a later
            // attempt.
            notifyFailure();
        }

    }

    /**
     * Written by SkuQueryListener from the queried product and read by LaunchFlowTask to build the
     * currency$amount profile id; it stays empty until the first sku query succeeds.
     */
    String currencyCode = "";
    /**
     * The product details LaunchFlowTask passes to launchBillingFlow; each sku query replaces
     * them.
     */
    SkuDetails skuDetails;
    /**
     * Receives the result of each launched purchase flow. On OK, each purchase in the list is
     * verified with the server, and success is reported later from consumeListener. A cancel or
     * any other code reports failure at once, and so does OK with a null list, which falls through
     * to the last branch.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                LogUtil.d("\u6b63\u5e38\u8d2d\u4e70\u6210\u529f");
                for (Purchase p : list) {
                    verifyPurchase(p);

                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                LogUtil.d("\u7528\u6237\u53d6\u6d88");
                notifyFailure();
            } else {
                LogUtil.d("\u5176\u4ed6");
                notifyFailure();
            }
        }
    };


    /**
     * Sends the receipt to the server for crediting. The account id carries the server order id
     * and the profile id carries currency$amount, both set in LaunchFlowTask. For example,
     * USD$4.99 splits on the escaped dollar sign (a bare $ is a regex anchor) into USD and 4.99,
     * and only the currency part is used here.
     */
    private void verifyPurchase(Purchase purchase) {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        String ey_order_id = accountIdentifiers.getObfuscatedAccountId();
        String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        String payData[] = obfuscatedProfileId.split("\\$");


        Map<String, String> params = new HashMap<>();
        params.put("package_name", purchase.getPackageName());
        params.put("receipt_token", purchase.getPurchaseToken());
        params.put("pay_account_region", ZalbeZoUtil.getCurrencyCode(payData[0]));
        params.put("pay_currency", payData[0]+"");
        params.put("ey_order_id", ey_order_id);
        // The advertiser id and language come from shared preferences, defaulting to empty and
        // en-US.
        String orderInfo = (String) SharedPreferencesUtils.getParam(activity.getApplicationContext(), "advertId", "");
        params.put("advertiserid", orderInfo);
        params.put("host_lang", (String) SharedPreferencesUtils.getParam(activity, "lang", "en-US"));
        params.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        // All receipt fields are joined into one string by spliceParam and sent as the single
        // order_info form field.
        String secondResquestString = ZalbeZoUtil.spliceParam(params);


        Map<String, String> params1 = new HashMap<>();
        params1.put("order_info", secondResquestString);
        String url = EyouConfig.getInstance(activity).getGameUrl() + EyouConfig.getInstance(activity).googleCallbackApi;
        EyouHttpUtil.post(url, params1, new EyouCallBack() {
            @Override
            public void onResponse(String responseString, int id) {
                handleVerifyResponse(responseString, purchase);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the token stays unconsumed, so a later startPayWithCallback
                // for the same sku finds it in restorePending and verifies it again.
                notifyFailure();
                LogUtil.d("SECOND_REQUEST Call" + call + "Exception " + e.toString() + "id " + id);
                LogUtil.d("\u652f\u4ed8\u6210\u529f\uff0c\u63d0\u4ea4\u670d\u52a1\u5668\u5931\u8d25,\u5c1d\u8bd5\u91cd\u65b0\u8bf7\u6c42");
                EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "network_error_request_again"));
            }
        });
    }

    /**
     * Acts on the server's answer. Status 1 credits the order: the success toast and tracking run,
     * the token is consumed, and notifySuccess comes from consumeListener. Any other status fails
     * at once. A body that is not valid JSON is only printed, and no listener is told.
     */
    private void handleVerifyResponse(String responseString, Purchase purchase) {
        if (responseString == null || "".equals(responseString.trim())) {
            EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "request_order_error"));
            notifyFailure();
        } else {
            LogUtil.d("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e : " + responseString);
            try {
                JSONObject orderJson = new JSONObject(responseString);
                String tag = orderJson.optString("status");
                String message = orderJson.optString("message");
                String msgCode = orderJson.optString("code");
                if (tag.equals("1")) {
                    EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "successful_recharge"));

                    // payData[1] is the amount part of currency$amount, passed to both tracking
                    // calls.
                    String payData[] = purchase.getAccountIdentifiers().getObfuscatedProfileId().split("\\$");
                    LogUtil.d("payData.length" + payData.length);
                    // payAfTrack runs only when the stored af_report_topup flag is "1" (default
                    // "0"); payTrack runs every time.
                    String af_report_topup = (String) SharedPreferencesUtils.getParam(activity, "af_report_topup", "0");
                    if (af_report_topup.equals("1")) {
                        LogUtil.d("\u5f00\u542f\u5ba2\u6237\u7aefAF\u6253\u70b9");
                        LanucherMonitor.getInstance().payAfTrack(activity, payData[1]);
                    }
                    LanucherMonitor.getInstance().payTrack(activity, payData[1]);

                    LogUtil.d("\u5f00\u59cb\u6d88\u8d39");
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    // consumeListener, not this method, reports success, so a credited order whose
                    // consume fails is still reported as a failure.
                    billingClient.consumeAsync(consumeParams, consumeListener);
                } else {
                    notifyFailure();
                    EyouToast.showToast(activity, msgCode + ":" + message);
                    // For 409 and 466 the token is consumed after the failure is reported, and the
                    // consume reports nothing more. Other codes leave the token owned.
                    if (msgCode.equals("409")) {
                        LogUtil.d("\u670d\u52a1\u7aef\u5df2\u52a0\u8fc7\u5143\u5b9d");
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        billingClient.consumeAsync(consumeParams, refusedConsumeListener);
                    } else if (msgCode.equals("466")) {
                        LogUtil.d("\u9ed1\u540d\u5355\u652f\u4ed8\u5931\u8d25");
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        billingClient.consumeAsync(consumeParams, refusedConsumeListener);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the reward request from the ids passed in and the receipt, encrypts its JSON with
     * encryptPayload, and posts it as the single payload field to a fixed path under the game url.
     * An encryption error leaves the payload empty, and it is still posted; JSON errors are only
     * printed.
     */
    private void reportPreregReward(Purchase purchase, String gameid, String serid, String rid, String uid) {
        try {

            JSONObject payloadJson = new JSONObject();
            payloadJson.put("game_id", gameid);
            payloadJson.put("user_id", uid);
            payloadJson.put("server_id", serid);
            payloadJson.put("role_id", rid);
            payloadJson.put("sku", purchase.getSku());
            payloadJson.put("package_name", purchase.getPackageName());
            payloadJson.put("receipt_token", purchase.getPurchaseToken());
            payloadJson.put("host_lang", (String) SharedPreferencesUtils.getParam(activity, "lang", "en-US"));

            String payload = encryptPayload(payloadJson.toString().trim());

            Map<String, String> params1 = new HashMap<>();
            params1.put("payload", payload);
            EyouHttpUtil.post(EyouConfig.getInstance(activity).getGameUrl() + "v2/feature/google_prereg_reward.php", params1, new EyouCallBack() {
                @Override
                public void onResponse(String responseString, int id) {
                    handlePreregResponse(responseString, purchase);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    notifyFailure();
                    LogUtil.d("SECOND_REQUEST Call" + call + "Exception " + e.toString() + "id " + id);
                    LogUtil.d("\u652f\u4ed8\u6210\u529f\uff0c\u63d0\u4ea4\u670d\u52a1\u5668\u5931\u8d25,\u5c1d\u8bd5\u91cd\u65b0\u8bf7\u6c42");
                    EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "network_error_request_again"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like handleVerifyResponse without tracking or refusal codes: status 1 consumes the
     * token, with success coming from consumeListener, and any other status fails and shows
     * code:message.
     */
    private void handlePreregResponse(String request, Purchase purchase) {
        LogUtil.d("requestResultP");
        if (request == null || "".equals(request.trim())) {
            EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "request_order_error"));
            notifyFailure();
        } else {
            LogUtil.d("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e : " + request);
            try {
                JSONObject orderObject = new JSONObject(request);
                String status = orderObject.optString("status");
                String message = orderObject.optString("message");
                String code = orderObject.optString("code");
                if (status.equals("1")) {
                    LogUtil.d("\u5f00\u59cb\u6d88\u8d39");
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.consumeAsync(consumeParams, consumeListener);
                } else {
                    notifyFailure();
                    EyouToast.showToast(activity, code + ":" + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Package-private so that OrderCallback, SkuQueryListener and LaunchFlowTask can end a pay;
     * each call reaches every listener that is set.
     */
    final void notifyFailure() {
        if (payListener != null) {
            payListener.onFaile();
        }
        if (payCallback != null) {
            payCallback.onClose();
        }
    }

    /**
     * Reached only from consumeListener, after a consume returns OK.
     */
    private void notifySuccess() {
        if (payListener != null) {
            payListener.onSuccess();
        }
        if (payCallback != null) {
            payCallback.onClose();
        }
    }

    /**
     * Needs init to have run, because billingClient is read without a null check; release adds
     * that check.
     */
    public void disconnect() {
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }

    }

    public void release() {
        if (billingClient != null) {
            disconnect();
        }
    }

    /**
     * Connects the billing client again, as init does, when it is no longer ready.
     */
    public void resume() {
        // Rebuilds the client with the activity stored last; a helper that was never initialised
        // is left alone, since billingClient is then null.
        if (billingClient != null && !billingClient.isReady()) {
            init(activity);
        }
    }

    /**
     * Consumes a refused receipt; the failure has already been reported.
     */
    ConsumeResponseListener refusedConsumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(final BillingResult billingResult, String purchaseToken) {
            // Only the response code is logged; the failure was already reported, so the outcome
            // of this consume changes nothing the listeners see.
            LogUtil.d("consumed refused receipt: " + billingResult.getResponseCode());
        }
    };

    /**
     * The outcome of consuming a credited receipt or a pre-registration reward. Success is
     * reported only here, after the token is consumed.
     */
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(final BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtil.d("\u6d88\u8d39\u6210\u529f");
                notifySuccess();
            } else {
                LogUtil.d("\u8fd4\u56de");
                notifyFailure();
            }
        }
    };

    /**
     * Encrypts the pre-registration reward payload; returns an empty string on failure.
     */
    private String encryptPayload(String payload) {
        // A new AesCipher is made for each call; any exception it throws is printed and turned
        // into the empty result.
        try {
            AesCipher aesCipher = new AesCipher();
            String result = aesCipher.encrypt(payload);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
