/*
 * Tests the SLG sign-in, account-switch, bind and account-detail flows through the game's string
 * calls. They operate the dialogs by view id through Screen and read each answer back as a JSON
 * event message. Each test first sets a device id or saved credentials, then makes a call and taps
 * or types into the dialog. It then checks the answers that call sent, picked by the order in
 * which they came, counted from 0. The Facebook and Google routes are primed with LoginManager and
 * GoogleSignIn before their buttons are tapped.
 */
package com.example.yyb;

import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalbezo.api.EyouTool;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SLG sign-in, account switch, binding and the account dialog. */
public class AccountTest extends GameTest {
    /**
     * The uid is the first element of the message's "args" array; for example
     * {"event":"onLoginSuccessful","args":["100001"]} gives "100001".
     */
    private String uidOf(String message) throws Exception {
        return new JSONObject(message).getJSONArray("args").getString(0);
    }

    @Test
    public void slgSignInByDeviceAndAgain() throws Exception {
        // A fixed device id makes the relogin reach the same account, so both answers must carry
        // one uid and the sign-in type is saved as "AndroidId".
        setDevice("dev-slg-1");
        call("SLGlogin", "");
        String first = result("SLGlogin", 0);
        assertTrue(first, first.startsWith("{\"event\":\"onLoginSuccessful\""));
        call("SLGRelogin", "");
        assertEquals(uidOf(first), uidOf(result("SLGRelogin", 0)));
        assertEquals("AndroidId", SharedPreferencesUtils.getParam(activity, "loginType", ""));
    }

    @Test
    public void slgSignInWithTheSavedAccount() throws Exception {
        register("erin", "pw-erin");
        // Saved credentials stand in for an earlier sign-in. The password is saved in its EyouTool
        // Aes form, as this saved-account sign-in expects.
        SharedPreferencesUtils.setParam(activity, "loginType", "Zalbezo");
        SharedPreferencesUtils.setParam(activity, "username", "erin");
        SharedPreferencesUtils.setParam(activity, "password", EyouTool.getInstance().Aes("pw-erin"));
        call("SLGlogin", "");
        assertTrue(result("SLGlogin", 0), result("SLGlogin", 0).startsWith("{\"event\":\"onLoginSuccessful\""));
    }

    @Test
    public void anErrorPageFailsEachSignIn() throws Exception {
        // Sets all four sign-in endpoints to "page" on the test server, so every route tried below
        // (device, account, Facebook, Google) must answer onLoginFailed.
        for (String path : new String[]{"device", "eyou", "google", "facebook"}) server.settings.put("v2/special/sign_in_" + path + ".php", "page");
        setDevice("dev-page");
        call("SLGRelogin", "");
        assertTrue(result("SLGRelogin", 0).startsWith("{\"event\":\"onLoginFailed\""));
        call("changeAccountLogin", "");
        Screen.type("switch_username", "erin");
        Screen.type("switch_password", "pw-erin");
        Screen.tap("switch_login");
        assertTrue(result("changeAccountLogin", 0).startsWith("{\"event\":\"onLoginFailed\""));
        // Primes the next Facebook login, so the switch dialog's Facebook button reaches the
        // failing endpoint; its answer is the second one for changeAccountLogin.
        LoginManager.signInNextLogin("fb-page", "Pia");
        Screen.tap("switch_facebook");
        assertTrue(result("changeAccountLogin", 1).startsWith("{\"event\":\"onLoginFailed\""));
        GoogleSignIn.signInNextLogin("g-page", "gp@gmail.example");
        // The switch dialog is opened again for the Google route, whose failure is the third
        // answer.
        call("changeAccountLogin", "");
        Screen.tap("switch_google");
        Screen.answerGoogleSignIn(activity);
        assertTrue(result("changeAccountLogin", 2).startsWith("{\"event\":\"onLoginFailed\""));
        // Clears the Facebook token set by this test so it does not carry into later tests.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Makes an account through the login dialog's register page and waits for the login answer
     * before the test goes on.
     */
    private void register(String name, String password) {
        call("login", "");
        Screen.tap("btn_toregist");
        Screen.type("reg_username", name);
        Screen.type("reg_password", password);
        Screen.tap("reg_ok");
        result("login", 0);
    }

    @Test
    public void thirdFailureOpensTheRetryDialogOrTheAccountSwitch() throws Exception {
        // With an empty device id the device sign-in fails. After the third failure (index 2), an
        // OK dialog must be showing. Once a device id is set, tapping OK retries and succeeds as
        // the fourth answer.
        setDevice("");
        call("SLGlogin", "");
        result("SLGlogin", 2);
        assertTrue(toGame("SLGlogin").toString(), toGame("SLGlogin").get(2).startsWith("{\"event\":\"onLoginFailed\""));
        assertEquals("OK", ((TextView) Screen.find("button1")).getText().toString());
        setDevice("dev-retry");
        Screen.tap("button1");
        assertTrue(result("SLGlogin", 3), result("SLGlogin", 3).startsWith("{\"event\":\"onLoginSuccessful\""));

        // Restarts the activity for the second case. A saved account that fails three times opens
        // the account switch instead, and its device sign-in succeeds.
        launch(null);
        SharedPreferencesUtils.setParam(activity, "loginType", "Zalbezo");
        SharedPreferencesUtils.setParam(activity, "username", "nobody");
        SharedPreferencesUtils.setParam(activity, "password", EyouTool.getInstance().Aes("x"));
        call("SLGlogin", "");
        result("SLGlogin", 2);
        assertNotNull("account switch opened", Screen.find("switch_device"));
        Screen.tap("switch_device");
        assertTrue(result("SLGlogin", 3), result("SLGlogin", 3).startsWith("{\"event\":\"onLoginSuccessful\""));
    }

    @Test
    public void changeAccountRefusesOnTheOpenPageAndKeepsTheSwitch() throws Exception {
        register("frank", "pw-frank");
        call("changeAccountLogin", "");
        // Tapping with empty fields only shows a toast and sends no answer, so the wrong-password
        // failure is answer 0 and the success is answer 1.
        Screen.tap("switch_login");
        assertEquals("Enter the account and password.", ShadowToast.getTextOfLatestToast());
        Screen.type("switch_username", "frank");
        Screen.type("switch_password", "wrong");
        Screen.tap("switch_login");
        assertTrue(result("changeAccountLogin", 0).startsWith("{\"event\":\"onLoginFailed\""));
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        Screen.type("switch_password", "pw-frank");
        Screen.tap("switch_login");
        String uid = uidOf(result("changeAccountLogin", 1));
        // The switch dialog closes after a successful sign-in, and the next SLGlogin must sign in
        // as the switched account.
        assertNull("closed after the sign-in", Screen.find("switch_login"));
        call("SLGlogin", "");
        assertEquals("the next start signs in as the switched account", uid, uidOf(result("SLGlogin", 0)));
    }

    @Test
    public void bindsAndTheirStatus() throws Exception {
        setDevice("dev-bind-1");
        call("SLGlogin", "");
        String uid = uidOf(result("SLGlogin", 0));
        // The uid is passed as a JSON key-value fragment, not as a whole object.
        call("bindeyou", "\"UID\":\"" + uid + "\"");
        Screen.type("bind_username", "grace");
        Screen.type("bind_password", "pw-grace");
        Screen.tap("bind_ok");
        assertEquals("{\"event\":\"onSuccess\",\"args\":[\"1\"]}", result("bindeyou", 0));
        LoginManager.signInNextLogin("fb-bind", "Bea");
        call("bindfacebook", "\"UID\":\"" + uid + "\"");
        assertEquals("{\"event\":\"onSuccess\",\"args\":[\"1\"]}", result("bindfacebook", 0));
        GoogleSignIn.signInNextLogin("g-bind", "gb@gmail.example");
        call("bindgoogle", "\"UID\":\"" + uid + "\"");
        Screen.answerGoogleSignIn(activity);
        assertEquals("{\"event\":\"onSuccess\",\"args\":[\"1\"]}", result("bindgoogle", 0));
        call("getBindStatus", "");
        // The first arg of getBindStatus is itself JSON text, so it is parsed a second time.
        JSONObject status = new JSONObject(new JSONObject(result("getBindStatus", 0)).getJSONArray("args").getString(0));
        assertEquals("1", status.getString("facebook_is_bound"));
        assertEquals("1", status.getString("google_is_bound"));

        // A second device gets another account. Binding the name already bound above must fail as
        // that call's second answer, and backing out of the next bind dialog answers "cancel".
        setDevice("dev-bind-2");
        call("SLGRelogin", "");
        String other = uidOf(result("SLGRelogin", 0));
        call("bindeyou", "\"UID\":\"" + other + "\"");
        Screen.type("bind_username", "grace");
        Screen.type("bind_password", "pw-other");
        Screen.tap("bind_ok");
        assertEquals("{\"event\":\"onFaile\",\"args\":[\"already bound to another account\"]}", result("bindeyou", 1));
        call("bindeyou", "\"UID\":\"" + other + "\"");
        Screen.back(activity);
        assertEquals("{\"event\":\"onFaile\",\"args\":[\"cancel\"]}", result("bindeyou", 2));
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void userAccountDialogShowsTheDetails() {
        // The dialog fills its views from the passed fields. Closing it removes the whole dialog,
        // so even the uid view is gone.
        call("showUserAccount", "\"UID\":\"100007\",\"AID\":\"A-7\",\"GC_RealName\":\"Hana\"");
        assertEquals("A-7", ((TextView) Screen.find("account_aid")).getText().toString());
        assertEquals("Hana", ((TextView) Screen.find("account_name")).getText().toString());
        Screen.tap("account_close");
        assertEquals(null, Screen.find("account_uid"));
    }
}
