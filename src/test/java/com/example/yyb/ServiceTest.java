/*
 * Checks the signed-in player's service features: role activation and the daily forum page, role
 * reports, the customer-service chat and its JavaScript bridge, the cashback page and the language
 * switch. Each test sends a call carrying JSON fields, then reads the game's answers by function
 * name and index, the WebView added to the screen, its loaded URL and the saved preferences. For
 * the chat, the secret URL parameter is decrypted with AesCipher so the test can check what the
 * SDK put into it.
 */
package com.example.yyb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalbezo.lang.killSelfService;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import app.crypto.AesCipher;
import host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activation, the customer-service chat, the forum, the cashback page and the language switch. */
public class ServiceTest extends GameTest {
    @Test
    public void activationStoresTheFlagsAndOpensTheForumOnceADay() throws Exception {
        // With show_bbs and paymentflag set on the server, activation saves paymentflag locally as
        // "1" and opens the forum WebView.
        String uid = signIn("dev-act");
        server.settings.put("show_bbs", "1");
        server.settings.put("paymentflag", "1");
        call("initEyouServiceInfo", "\"serviceid\":\"s1\",\"serviceName\":\"r1\",\"name\":\"" + uid + "\"");
        assertEquals("{\"event\":\"onSuccess\",\"args\":[true,true,true,false]}", result("initEyouServiceInfo", 0));
        assertEquals("1", SharedPreferencesUtils.getParam(activity, "paymentflag", ""));
        WebView forum = (WebView) Screen.find("web");
        // The forum URL carries serviceid as serverid, serviceName as roleid and name as uid. Here
        // that gives s1, r1 and the signed-in uid, followed by ctype 0 and an empty Ctext.
        assertTrue(shadowOf(forum).getLastLoadedUrl(), shadowOf(forum).getLastLoadedUrl().endsWith("forum.php?gameid=1001&serverid=s1&roleid=r1&uid=" + uid + "&ctype=0&Ctext="));
        Screen.back(activity);
        assertNull(Screen.find("web"));
        // A second activation on the same day is still answered, at index 1, but opens no forum.
        call("initEyouServiceInfo", "\"serviceid\":\"s1\",\"serviceName\":\"r1\",\"name\":\"" + uid + "\"");
        result("initEyouServiceInfo", 1);
        assertNull("not twice on one day", Screen.find("web"));
    }

    @Test
    public void roleReportActivatesEachRoleAndNeedsTheServer() throws Exception {
        String uid = signIn("dev-role");
        call("SubmitExtendData", "\"server_id\":\"s1\",\"server_name\":\"Server One\",\"role_id\":\"r9\",\"role_name\":\"Hero\",\"uid\":\"" + uid + "\"");
        assertTrue(result("SubmitExtendData", 0).startsWith("{\"event\":\"onSuccess\""));
        call("SubmitExtendData", "\"server_id\":\"s1\",\"server_name\":\"Server One\",\"role_id\":\"r10\",\"role_name\":\"Mage\",\"uid\":\"" + uid + "\"");
        assertTrue(result("SubmitExtendData", 1).startsWith("{\"event\":\"onSuccess\""));
        // This report leaves out server_id. It is refused with a toast and gives the game no third
        // answer, so the count stays at 2.
        call("SubmitExtendData", "\"server_name\":\"Server One\",\"role_id\":\"r9\",\"role_name\":\"Hero\",\"uid\":\"" + uid + "\"");
        settle();
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());
        assertEquals(2, toGame("SubmitExtendData").size());
    }

    @Test
    public void customerServiceOpensTheChatWithTheToken() throws Exception {
        String uid = signIn("dev-im");
        call("openCustomerService", "\"guid\":\"" + uid + "\",\"player_id\":\"r9\",\"server_id\":\"s9\"");
        assertEquals("{\"event\":\"onSuccess\",\"args\":[]}", result("openCustomerService", 0));
        WebView chat = (WebView) Screen.find("web");
        String url = shadowOf(chat).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://chat.example/player/dist/index.html?secret="));
        // Everything after the first '=' is the secret value. It is URL-decoded, then
        // AES-decrypted to a JSON object whose serverid, roleid and uid come from server_id,
        // player_id and guid.
        JSONObject query = new JSONObject(new AesCipher().decrypt(URLDecoder.decode(url.substring(url.indexOf("=") + 1), "UTF-8")));
        assertEquals("s9", query.getString("serverid"));
        assertEquals("r9", query.getString("roleid"));
        assertEquals(uid, query.getString("uid"));

        Object bridge = shadowOf(chat).getJavascriptInterface("android");
        // Calling smsnotify on the page's android bridge saves isnew as true once the main looper
        // has run.
        js(bridge, "smsnotify");
        idle();
        assertEquals(true, SharedPreferencesUtils.getParam(activity, "isnew", false));

        // A one-slot holder, because the anonymous callback can only capture an effectively final
        // local.
        final Uri[][] picked = new Uri[1][];
        WebChromeClient chrome = shadowOf(chat).getWebChromeClient();
        chrome.onShowFileChooser(chat, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The page's file chooser starts ACTION_PICK with request code 2. The picked URI then
        // reaches the page's callback as a one-entry array.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        assertEquals("content://media/external/images/7", picked[0][0].toString());

        // Calling closeIM removes the chat WebView once the looper runs.
        js(bridge, "closeIM");
        idle();
        assertNull(Screen.find("web"));
    }

    private static void js(Object bridge, String method) throws Exception {
        // getDeclaredMethod finds only a no-argument method declared in the bridge's own class,
        // not an inherited one. setAccessible allows a non-public method, and any exception the
        // method throws arrives wrapped in an InvocationTargetException.
        java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(bridge);
    }

    @Test
    public void refusedTokenReachesTheGameAsAFailure() {
        // There is no signIn, so guid 999 is refused. The game gets onFaile, the toast reads
        // 104:unknown user, and no chat opens.
        call("openCustomerService", "\"guid\":\"999\",\"player_id\":\"r9\",\"server_id\":\"s9\"");
        assertEquals("{\"event\":\"onFaile\",\"args\":[]}", result("openCustomerService", 0));
        assertEquals("104:unknown user", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.find("web"));
    }

    @Test
    public void cashbackPageLoadsEncodedAndCloses() {
        // sid, security_code, purchase_id and is_guid become gameid, roleid, uid and serverid,
        // Base64-encoded without line breaks as the secret. amount becomes the #top fragment, and
        // currency does not appear in the URL.
        call("cashback", "\"sid\":\"g1\",\"security_code\":\"r1\",\"purchase_id\":\"u1\",\"is_guid\":\"s1\",\"amount\":\"top\",\"currency\":\"1\"");
        WebView page = (WebView) Screen.find("web");
        String secret = android.util.Base64.encodeToString("gameid=g1&roleid=r1&uid=u1&serverid=s1".getBytes(), android.util.Base64.NO_WRAP);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/cashback.php?secret=" + secret + "#top"));
        Screen.tap("web_close");
        assertNull(Screen.find("web"));
    }

    @Test
    public void switchLangAsksInTheLanguageInUseAndRestarts() {
        // With es-MX saved, the prompt is in Spanish. Confirming it sets lang to def and starts
        // killSelfService.
        SharedPreferencesUtils.setParam(activity, "lang", "es-MX");
        call("switchLang", "");
        assertEquals("¿Cambiar al idioma del dispositivo? El juego se reiniciará.", ((TextView) Screen.find("message")).getText().toString());
        Screen.tap("positiveButton");
        assertEquals("def", SharedPreferencesUtils.getParam(activity, "lang", ""));
        assertEquals(killSelfService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertNotNull(activity);
    }
}
