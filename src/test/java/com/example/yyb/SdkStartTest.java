/*
 * Checks what the SDK does as MainActivity starts and moves through its lifecycle, and how it
 * answers the game's small calls. The checks read back the server's recorded request paths, saved
 * preferences, analytics event lists, started intents, dialogs and open windows. Three helpers
 * look beneath the surface. floatShown scans the windows for a FloatLayout. billingReady reads
 * GooglePayHelper's private billing client by reflection. str wraps a function name in the
 * SDKPlatform JSON command for CallStringFunc.
 */
package com.example.yyb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.billing.GooglePayHelper;
import app.crypto.Md5Util;
import host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK start-up, lifecycle and the small game-facing calls. */
public class SdkStartTest extends GameTest {
    private boolean floatShown() {
        // True while any open window is a FloatLayout.
        for (View w : Screen.windows()) if (w instanceof FloatLayout) return true;
        return false;
    }

    private static boolean billingReady() {
        try {
            // Reads the private field billingClient of the GooglePayHelper singleton. Renaming
            // that field breaks these tests with an AssertionError at run time rather than at
            // compile time. isReady tells whether the billing connection is up.
            java.lang.reflect.Field f = GooglePayHelper.class.getDeclaredField("billingClient");
            f.setAccessible(true);
            return ((com.android.billingclient.api.BillingClient) f.get(GooglePayHelper.getInstance())).isReady();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String str(String func) {
        // For getLang this builds {"module":"SDKPlatform","func":"getLang"}. The name goes in
        // unescaped, so it must not contain a quote.
        return activity.CallStringFunc("{\"module\":\"SDKPlatform\",\"func\":\"" + func + "\"}");
    }

    @Test
    public void startUpConfiguresTheSdk() {
        // Start-up counts as done once both upgrade.php and googlekey.php have been requested.
        waitFor("start-up requests", () -> requests().contains("upgrade.php") && requests().contains("googlekey.php"));
        settle();
        assertTrue("server address probed", requests().contains(""));
        // The saved key is the MD5 of the package name followed by the game id: com.example.yyb
        // then 1001, the id that getGameID returns.
        assertEquals(Md5Util.md5("com.example.yyb1001"), SharedPreferencesUtils.getParam(activity, "key", ""));
        assertEquals("1", SharedPreferencesUtils.getParam(activity, "googleloginflag", ""));
        assertTrue(FirebaseAnalytics.events.contains("gg_sdk_init"));
        assertTrue("billing connected", billingReady());
        assertTrue("float button for type eyou", floatShown());
        assertNull("no update offered", ShadowDialog.getLatestDialog());
    }

    @Test
    public void upgradeDialogIsOptionalOrForced() throws Exception {
        server.settings.put("latest_version", "2.0");
        launch(null);
        // With latest_version 2.0 on the server, start-up offers an update. The presence of
        // cancelButton means the player may decline it.
        waitFor("update dialog", () -> Screen.find("positiveButton") != null);
        assertNotNull("optional update can be declined", Screen.find("cancelButton"));
        Screen.tap("positiveButton");
        // positiveButton opens this game's store page through a market: URI.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.yyb", store.getDataString());
        ShadowDialog.getLatestDialog().dismiss();
        // force_update 1, with the newer version still set, gives a dialog without cancelButton.
        server.settings.put("force_update", "1");
        launch(null);
        waitFor("forced update dialog", () -> Screen.find("positiveButton") != null);
        assertNull("forced update has no way out", Screen.find("cancelButton"));
    }

    @Test
    public void pushLaunchOpensTheStoreOrIsTracked() throws Exception {
        // A launch carrying both eTag and ePackage sends the player to the other package's store
        // page and finishes MainActivity. With eTag alone the activity stays open and the click is
        // tracked as eyouPushClick.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("eTag", "sale").putExtra("ePackage", "com.other.game"));
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        // Cleared so the contains check below can only see an event from the second launch.
        AppsFlyerLib.events.clear();
        launch(new Intent(Intent.ACTION_MAIN).putExtra("eTag", "sale"));
        assertFalse(activity.isFinishing());
        assertTrue(AppsFlyerLib.events.contains("eyouPushClick"));
    }

    @Test
    public void lifecycleReachesBillingAndTheFloatButton() {
        controller.pause();
        // Disconnects by hand after the pause, so the readiness seen after resume shows that
        // resume connects billing again.
        GooglePayHelper.getInstance().disconnect();
        assertFalse(billingReady());
        controller.resume();
        assertTrue("billing connected again on resume", billingReady());
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        assertEquals("无法获取数据", ShadowToast.getTextOfLatestToast());
        // Full teardown: after destroy, the float button window is gone and the billing client is
        // no longer ready.
        controller.pause().stop().destroy();
        assertFalse("float button removed", floatShown());
        assertFalse("billing released", billingReady());
    }

    @Test
    public void regionAndCurrencyComeFromTheServer() {
        // The region reply depends on the saved lang. zh-TW gives onSuccess with "1" and the TWD
        // currency. es, further down, gives onFaile and isLocalCurrency false.
        SharedPreferencesUtils.setParam(activity, "lang", "zh-TW");
        call("ContinentId", "");
        waitFor("region", () -> !toGame("ContinentId").isEmpty());
        assertEquals("{\"event\":\"onSuccess\",\"args\":[\"1\"]}", toGame("ContinentId").get(0));
        assertEquals("TWD", str("isCurrency"));
        assertEquals("TW", str("IpGeo"));
        assertEquals("127.0.0.1", str("getIp"));
        assertTrue(activity.CallBoolFunc("{\"module\":\"SDKPlatform\",\"func\":\"isTWDCurrency\"}"));
        assertTrue(activity.CallBoolFunc("{\"module\":\"SDKPlatform\",\"func\":\"isLocalCurrency\"}"));
        SharedPreferencesUtils.setParam(activity, "lang", "es");
        call("ContinentId", "");
        // toGame keeps every answer, so the second ContinentId reply sits at index 1 and the wait
        // is for a size of 2.
        waitFor("no region", () -> toGame("ContinentId").size() == 2);
        assertEquals("{\"event\":\"onFaile\",\"args\":[\"1\"]}", toGame("ContinentId").get(1));
        assertFalse(activity.CallBoolFunc("{\"module\":\"SDKPlatform\",\"func\":\"isLocalCurrency\"}"));
    }

    @Test
    public void smallCallsAnswerTheGame() throws Exception {
        assertEquals("en-US", str("getLang"));
        assertEquals("1001", str("getGameID"));
        // The push token given to the game is 32 characters long and is the same on every call.
        assertEquals(32, str("getFcmToken").length());
        assertEquals(str("getFcmToken"), str("getFcmToken"));
        call("goGooglePlay", "\"packageName\":\"com.example.yyb\"");
        assertEquals("market://details?id=com.example.yyb", shadowOf(activity).getNextStartedActivity().getDataString());
        // Writes a real 4x4 PNG to disk, because shareImage is given only a file path.
        java.io.File png = java.io.File.createTempFile("shot", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        call("shareImage", "\"path\":\"" + png.getAbsolutePath() + "\"");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("content://"));
        // A track call with key level_up is logged to AppsFlyer under the same name and to
        // Firebase Analytics with the gg_ prefix, the same prefix as gg_sdk_init at start-up.
        call("track", "\"type\":\"s1\",\"value\":\"r1\",\"color\":\"u1\",\"deviceID\":\"12\",\"key\":\"level_up\"");
        assertTrue(AppsFlyerLib.events.contains("level_up"));
        assertTrue(FirebaseAnalytics.events.contains("gg_level_up"));
        call("exitDialog", "");
        Dialog exit = ShadowDialog.getLatestDialog();
        // button1 is the stay choice on the exit dialog: it closes the dialog.
        Screen.tap("button1");
        assertFalse("staying closes the dialog", exit.isShowing());
        // setAutoLoginStauts with callAutoLogin true stores flag2 as true and also takes the float
        // button away.
        call("setAutoLoginStauts", "\"callAutoLogin\":true");
        assertEquals(true, SharedPreferencesUtils.getParam(activity, "flag2", false));
        assertFalse("signed out removes the float button", floatShown());
    }
}
