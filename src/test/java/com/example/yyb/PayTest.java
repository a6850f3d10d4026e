package com.example.yyb;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import host.Screen;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.Loopback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google Play purchase, pre-registration reward, web pay and free purchase. */
public class PayTest extends GameTest {
    /**
     * The exact success and failure data the game receives for a purchase.
     */
    private static final String SUCCESS = "{\"event\":\"onSuccess\",\"args\":[]}";
    private static final String FAILURE = "{\"event\":\"onFaile\",\"args\":[]}";

    /**
     * Clears the products, owned purchases and paid-flow setting from the billing double so they
     * don't carry into the next test.
     */
    @After
    public void forgetPurchases() {
        BillingClient.reset();
    }

    /**
     * cpOrderId is built from System.nanoTime(), so each call carries a different order id, and
     * two payments in one test don't share one.
     */
    private String payParam(String uid, String sku) {
        return "\"payParam\":{\"serverId\":\"s1\",\"roleid\":\"r1\",\"sdkuid\":\"" + uid + "\",\"product\":\"100 gems\",\"amount\":\"0.99\","
                + "\"cpOrderId\":\"cp-" + System.nanoTime() + "\",\"googleSku\":\"" + sku + "\",\"ctext\":\"x\"}";
    }

    /**
     * Counts the listener messages already sent, so the result read is the one produced by this
     * payment, for example index 1 on the second pay in a test.
     */
    private String pay(String uid, String sku) {
        int before = toGame("setOnGooglePayListener").size();
        call("eyouPay", payParam(uid, sku));
        return result("setOnGooglePayListener", before);
    }

    /**
     * Posts synchronously on the test thread and returns the body text; try-with-resources closes
     * the response.
     */
    private String post(String path, FormBody body) throws Exception {
        OkHttpClient client = Loopback.client(server);
        try (okhttp3.Response r = client.newCall(new Request.Builder().url(server.url + path).post(body).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void paidPurchaseIsCreditedAndConsumed() throws Exception {
        String uid = signIn("dev-pay-1");
        BillingClient.setProduct("gem_100", "$0.99", "USD");
        call("setOnGooglePayListener", "");
        // Makes the next purchase flow finish as paid; without this the flow ends unpaid, as in
        // the next test.
        BillingClient.payNextFlow();
        assertEquals(SUCCESS, pay(uid, "gem_100"));
        // A paid purchase creates an order on the server and then reports the receipt through the
        // callback path.
        assertTrue(requests().contains("v2/payment/google_order.php") && requests().contains("v2/payment/google_callback.php"));
        assertEquals("USD", SharedPreferencesUtils.getParam(activity, "currency_code", ""));
        assertEquals("Purchase complete.", ShadowToast.getTextOfLatestToast());
        // An empty purchase list shows that the purchase was consumed after it was credited.
        assertTrue("consumed", BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    @Test
    public void unpaidFlowFailsAndTheNextPayMayStart() throws Exception {
        String uid = signIn("dev-pay-2");
        BillingClient.setProduct("gem_100", "$0.99", "USD");
        call("setOnGooglePayListener", "");
        // The second eyouPay comes while the first flow is still open, and per the count below it
        // starts no second order.
        call("eyouPay", payParam(uid, "gem_100"));
        call("eyouPay", payParam(uid, "gem_100"));
        assertEquals(FAILURE, result("setOnGooglePayListener", 0));
        // Waits until the request count stops changing, so the count of one is final and not just
        // early.
        settle();
        assertEquals("one purchase at a time", 1, requests().stream().filter("v2/payment/google_order.php"::equals).count());
        BillingClient.payNextFlow();
        // Once the unpaid flow has failed, a new payment can start and succeed.
        assertEquals("a closed flow lets the next one run", SUCCESS, pay(uid, "gem_100"));
    }

    @Test
    public void unlistedProductFailsAndTheNextPayStarts() throws Exception {
        String uid = signIn("dev-pay-unlisted");
        BillingClient.setProduct("gem_100", "$0.99", "USD");
        call("setOnGooglePayListener", "");
        // gem_1000 is not a product of the billing double, so the pay fails, and the next line
        // shows the failure doesn't block later payments.
        assertEquals(FAILURE, pay(uid, "gem_1000"));
        BillingClient.payNextFlow();
        assertEquals(SUCCESS, pay(uid, "gem_100"));
    }

    @Test
    public void pricesComeFromTheStore() {
        BillingClient.setProduct("gem_100", "0.99", "USD");
        BillingClient.setProduct("gem_500", "4.49", "EUR");
        call("getGooglePrice", "\"productIds\":[\"gem_100\",\"gem_500\"]");
        // Each product id gets its own message in request order, with the store price and currency
        // as given, for example gem_500 with "4.49" and EUR.
        assertEquals("{\"event\":\"onSuccess\",\"args\":[\"gem_100\",\"0.99\",\"USD\"]}", result("getGooglePrice", 0));
        assertEquals("{\"event\":\"onSuccess\",\"args\":[\"gem_500\",\"4.49\",\"EUR\"]}", result("getGooglePrice", 1));
        call("getGooglePrice", "\"productIds\":[\"gem_9\"]");
        // An id the store doesn't list gives a failure as the third getGooglePrice message.
        assertTrue(result("getGooglePrice", 2).startsWith("{\"event\":\"onFaile\""));
    }

    @Test
    public void incompleteOrMissingParamIsRefused() throws Exception {
        call("eyouPay", "\"payParam\":{\"sdkuid\":\"1\",\"googleSku\":\"gem_100\"}");
        // A payParam missing its other fields is refused with a toast.
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        // Clears earlier toasts so the null check below shows that a call with no payParam at all
        // shows none.
        ShadowToast.reset();
        call("eyouPay", "");
        settle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(requests().contains("v2/payment/google_order.php"));
    }

    @Test
    public void lockedUserWaitsSixHours() throws Exception {
        String uid = signIn("dev-pay-lock");
        BillingClient.setProduct("gem_100", "$0.99", "USD");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // A value of "1" stored under the uid itself, together with a locktime, marks the user as
        // locked.
        SharedPreferencesUtils.setParam(activity, uid, "1");
        // Two hours ago is inside the six-hour window, so the payment below is refused at once
        // without a server call.
        SharedPreferencesUtils.setParam(activity, "locktime", format.format(new Date(System.currentTimeMillis() - 2 * 3600_000L)));
        call("eyouPay", payParam(uid, "gem_100"));
        assertEquals("Payments are locked for this account for now.", ShadowToast.getTextOfLatestToast());
        // Seven hours ago is past the six hours, so the payment goes ahead, and the server has
        // been told to lock this uid.
        SharedPreferencesUtils.setParam(activity, "locktime", format.format(new Date(System.currentTimeMillis() - 7 * 3600_000L)));
        server.lockPayments(uid);
        call("setOnGooglePayListener", "");
        assertEquals(FAILURE, pay(uid, "gem_100"));
        // The server's lock answer makes the SDK write the current time as the new locktime, so
        // the test waits for it to equal TimeUtil's current time.
        waitFor("lock refreshed", () -> TimeUtil.getInstance().getNowTime().equals(SharedPreferencesUtils.getParam(activity, "locktime", "")));
        call("eyouPay", payParam(uid, "gem_100"));
        // With the new locktime just set, the next payment is inside the window again and is
        // refused locally.
        assertEquals("Payments are locked for this account for now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentFlagTwoSendsTheOrderToWebPay() throws Exception {
        String uid = signIn("dev-pay-web");
        // Payment flag "2" sends the order to the web pay page and not to Google Play.
        SharedPreferencesUtils.setParam(activity, "paymentflag", "2");
        call("eyouPay", payParam(uid, "gem_100"));
        WebView web = (WebView) Screen.find("web_molpay");
        assertNotNull(web);
        // The page URL carries game 1001 and, from payParam, serverid s1, roleid r1 and Ctext x,
        // with ctype=1.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("?gameid=1001&serverid=s1&uid=" + uid + "&roleid=r1&ctype=1&Ctext=x"));
        assertFalse(requests().contains("v2/payment/google_order.php"));
    }

    @Test
    public void repeatReceiptFailsAndIsConsumed() throws Exception {
        String uid = signIn("dev-pay-409");
        String order = post("v2/payment/google_order.php", new FormBody.Builder().add("game_id", "1001").add("user_id", uid)
                .add("server_id", "s1").add("role_id", "r1").add("sku", "gem_100").add("amount", "0.99").build());
        // The data field is itself a JSON string, so it is parsed a second time to read
        // ey_order_id.
        String id = new JSONObject(new JSONObject(order).getString("data")).getString("ey_order_id");
        // Credits the order on the server before the SDK sees it, so a later report of the same
        // receipt is a repeat.
        post("v2/payment/google_callback.php", new FormBody.Builder().add("order_info", "ey_order_id=" + id + "&receipt_token=t1").build());
        // Puts an owned purchase for that order into the billing double, so the pay finds it and
        // reports it again.
        BillingClient.addOwnedPurchase(activity.getPackageName(), "gem_100", id, "USD$0.99");
        call("setOnGooglePayListener", "");
        assertEquals(FAILURE, pay(uid, "gem_100"));
        // The toast shows the server's status code and message joined by a colon.
        assertEquals("409:this order was already credited", ShadowToast.getTextOfLatestToast());
        waitFor("consumed", () -> BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        settle();
        // Consuming the repeated purchase sends no second listener message, so the failure stays
        // the only one.
        assertEquals("the consume reports no success", 1, toGame("setOnGooglePayListener").size());
    }

    @Test
    public void preRegistrationRewardIsClaimedOnce() throws Exception {
        String uid = signIn("dev-prereg");
        // An owned pre-registration purchase with no order id or price is what eyouPrePay claims.
        BillingClient.addOwnedPurchase(activity.getPackageName(), "prereg_pack", null, null);
        call("setOnGooglePayListener", "");
        call("eyouPrePay", payParam(uid, "prereg_pack"));
        assertEquals(SUCCESS, result("setOnGooglePayListener", 0));
        assertTrue(requests().contains("v2/feature/google_prereg_reward.php"));
        // After the claim the purchase is consumed, so it cannot be claimed a second time.
        assertTrue(BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    /** The page calls the bridge as a WebView does, from its own JavaBridge thread. */
    private void js(WebView web, String bridge, String method) throws Exception {
        // Finds the object the page registered under the bridge name and calls its no-argument
        // method by reflection; setAccessible lets non-public methods be called too.
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        java.lang.reflect.Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        // The call runs on a separate thread named JavaBridge, then join waits for it, and idle
        // runs whatever it posted to the main looper.
        Thread page = new Thread(() -> {
            try {
                m.invoke(target);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, "JavaBridge");
        page.start();
        page.join();
        idle();
    }

    @Test
    public void webPayPagesLoadAndTheirBridgeAnswers() throws Exception {
        // The expected URL shows how the morePay fields map: pay_type to serverid, isdc_uc_tw to
        // roleid, google_code to uid and id to Ctext, with ctype=1.
        call("morePay", "\"pay_type\":\"s2\",\"isdc_uc_tw\":\"r2\",\"google_code\":\"u2\",\"id\":\"c2\"");
        WebView molpay = (WebView) Screen.find("web_molpay");
        assertTrue(shadowOf(molpay).getLastLoadedUrl(), shadowOf(molpay).getLastLoadedUrl()
                .endsWith("?gameid=1001&serverid=s2&uid=u2&roleid=r2&ctype=1&Ctext=c2"));
        // closeJs from the page removes the pay view.
        js(molpay, "ncp", "closeJs");
        assertNull(Screen.find("web_molpay"));

        call("openGoogleWebPay", "\"pay_type\":\"s3\",\"currency\":\"r3\",\"priceDouble\":\"u3\"");
        WebView web = (WebView) Screen.find("web");
        // This page gets the query Base64 encoded without line breaks as its secret parameter,
        // here with ctype=2 and an empty Ctext: pay_type s3 becomes serverid, currency r3 becomes
        // roleid and priceDouble u3 becomes uid.
        String secret = android.util.Base64.encodeToString("gameid=1001&serverid=s3&uid=u3&roleid=r3&ctype=2&Ctext=".getBytes(), android.util.Base64.NO_WRAP);
        assertEquals("https://sdk-web.paysdk.example/pay/indonesia?secret=" + secret, shadowOf(web).getLastLoadedUrl());
        // The googlepay bridge call reports success to the game with a single empty argument and
        // closes the page.
        js(web, "android", "googlepay");
        assertEquals("{\"event\":\"onSuccess\",\"args\":[\"\"]}", result("openGoogleWebPay", 0));
        assertNull(Screen.find("web"));
    }

    @Test
    public void freePurchaseOfferThenRefundOrGiftPack() throws Exception {
        String uid = signIn("dev-free");
        BillingClient.setProduct("free_pack", "$4.99", "USD");
        // The offer's purchase has to be paid for the refund and gift pack dialog to follow.
        BillingClient.payNextFlow();
        call("freePurchase", payParam(uid, "free_pack"));
        waitFor("offer dialog", () -> Screen.find("ey_purchase_btn") != null);
        Screen.tap("ey_purchase_btn");
        waitFor("refund dialog after buying", () -> Screen.find("ey_refund_btn") != null);
        Screen.tap("ey_refund_btn");
        // button1 confirms the refund in the prompt that follows.
        Screen.tap("button1");
        waitFor("refund made", () -> "The refund has been made.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refund, refund_status becomes "2" while giftpack_status stays "0".
        assertEquals("2", SharedPreferencesUtils.getParam(activity, "refund_status", ""));
        assertEquals("0", SharedPreferencesUtils.getParam(activity, "giftpack_status", ""));
        // Clears the refund toast so the one read next can only come from the gift pack tap.
        ShadowToast.reset();
        Screen.tap("ey_giftback_btn");
        // Once the refund is made, tapping the gift pack shows the refund toast again instead of
        // claiming the pack.
        assertEquals("the refund rules out the gift pack", "The refund has been made.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freePurchaseGiftPackAndExpiredEvent() throws Exception {
        String uid = signIn("dev-free-gift");
        BillingClient.setProduct("free_pack", "$4.99", "USD");
        BillingClient.payNextFlow();
        call("freePurchase", payParam(uid, "free_pack"));
        waitFor("offer dialog", () -> Screen.find("ey_purchase_btn") != null);
        Screen.tap("ey_purchase_btn");
        waitFor("refund dialog after buying", () -> Screen.find("ey_giftback_btn") != null);
        Screen.tap("ey_giftback_btn");
        Screen.tap("button1");
        waitFor("gift pack claimed", () -> "The gift pack has been claimed.".equals(ShadowToast.getTextOfLatestToast()));
        // Claiming the pack sets giftpack_status to "2".
        assertEquals("2", SharedPreferencesUtils.getParam(activity, "giftpack_status", ""));
        Screen.tap("ey_back_iv");
        // With act_free_buy switched off on the server, a new freePurchase is told that the event
        // has ended.
        server.settings.put("act_free_buy", "0");
        call("freePurchase", payParam(uid, "other_pack"));
        waitFor("expired", () -> "This event has ended.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
