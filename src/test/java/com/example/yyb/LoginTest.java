package com.example.yyb;

import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login dialog, used as a person uses it. */
public class LoginTest extends GameTest {
    /**
     * The index counts only messages since the last launch, because launch clears the list.
     */
    private String loginResult(int index) {
        waitFor("login result " + index, () -> toGame("login").size() > index);
        return toGame("login").get(index);
    }

    /**
     * The login button being found is the sign that the dialog opened rather than an automatic
     * sign-in happening.
     */
    private void openLogin() {
        call("login", "");
        idle();
        assertNotNull("login dialog", Screen.find("btn_login"));
    }

    private void register(String name, String password) {
        openLogin();
        Screen.tap("btn_toregist");
        Screen.type("reg_username", name);
        Screen.type("reg_password", password);
        Screen.type("reg_email", name + "@mail.example");
        Screen.tap("reg_ok");
    }

    @Test
    public void registerThenSignInWithTheAccount() throws Exception {
        register("alice", "pw-alice");
        // The result is also passed as the assertion message, so a failure shows what the SDK
        // sent.
        assertTrue(loginResult(0), loginResult(0).startsWith("{\"event\":\"onLoginSuccessful\""));
        // Relaunching means the sign-in that follows works only from what outlasts the activity,
        // such as the account on the server.
        launch(null);
        openLogin();
        Screen.type("edt_username", "alice");
        Screen.type("edt_psw", "pw-alice");
        Screen.tap("btn_login");
        assertTrue(loginResult(0), loginResult(0).startsWith("{\"event\":\"onLoginSuccessful\""));
        assertEquals("Zalbezo", SharedPreferencesUtils.getParam(activity, "loginType", ""));
        // The device report is sent after the sign-in without blocking it, so the test has to wait
        // for it.
        waitFor("device report", () -> requests().contains("pushHdInfo.php"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        register("bob", "pw-bob");
        // Consumes the registration result, so the wrong-password failure that follows is message
        // 1.
        loginResult(0);
        openLogin();
        Screen.type("edt_username", "");
        Screen.type("edt_psw", "");
        Screen.tap("btn_login");
        // Empty fields are refused with only a toast, and no login message is sent to the game.
        assertEquals("Enter the account and password.", ShadowToast.getTextOfLatestToast());
        Screen.type("edt_username", "bob");
        Screen.type("edt_psw", "wrong");
        Screen.tap("btn_login");
        // A wrong password sends a failure message carrying the server's text, and the same text
        // is shown as a toast.
        assertEquals("{\"event\":\"onLoginFailed\",\"args\":[\"wrong account or password\"]}", loginResult(1));
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsSentAndBackReturns() {
        register("carol", "pw-carol");
        loginResult(0);
        openLogin();
        Screen.tap("forget_password");
        Screen.type("forget_username", "carol");
        Screen.type("forget_email", "nobody@mail.example");
        Screen.tap("forget_ok");
        // The server's answer comes back asynchronously, so the toast is polled instead of
        // asserted at once.
        waitFor("refusal", () -> "unknown account or email".equals(ShadowToast.getTextOfLatestToast()));
        Screen.type("forget_email", "carol@mail.example");
        Screen.tap("forget_ok");
        waitFor("mail sent", () -> "The password was sent to your email.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull("back at the login dialog", Screen.find("btn_login"));
        // A successful send returns to the login form and removes the forgot-password form.
        assertNull(Screen.find("forget_ok"));
    }

    @Test
    public void guestRegistersOnceThenSignsIn() throws Exception {
        openLogin();
        Screen.tap("btn_touristlogin");
        String first = loginResult(0);
        assertTrue(first, first.startsWith("{\"event\":\"onLoginSuccessful\""));
        // Only the first guest tap registers, through a single reg.php call.
        assertEquals(1, requests().stream().filter("reg.php"::equals).count());
        SharedPreferencesUtils.setParam(activity, "oneTour", true);
        launch(null);
        openLogin();
        Screen.tap("btn_touristlogin");
        // With oneTour set, the server is expected to answer 401, and the SDK is still expected to
        // send the very same login message.
        assertEquals("the 401 answer signs the same guest in", first, loginResult(0));
        launch(null);
        // Clearing flag2 stops a saved choice from signing in on its own, so the dialog opens for
        // the tap.
        SharedPreferencesUtils.setParam(activity, "flag2", false);
        openLogin();
        Screen.tap("btn_touristlogin");
        assertEquals(first, loginResult(0));
    }

    @Test
    public void googleAndFacebookSignIn() throws Exception {
        // Queues the Google account that the next sign-in will return.
        GoogleSignIn.signInNextLogin("g-1", "g1@gmail.example");
        openLogin();
        Screen.tap("img_google");
        // Delivers the queued Google sign-in result to the activity as its activity result.
        Screen.answerGoogleSignIn(activity);
        assertTrue(loginResult(0), loginResult(0).startsWith("{\"event\":\"onLoginSuccessful\""));
        assertEquals("google", SharedPreferencesUtils.getParam(activity, "loginType", ""));
        launch(null);
        SharedPreferencesUtils.setParam(activity, "flag2", false);
        LoginManager.signInNextLogin("fb-7", "Fay Book");
        openLogin();
        Screen.tap("img_facebook");
        String fb = loginResult(0);
        assertTrue(fb, fb.startsWith("{\"event\":\"onLoginSuccessful\""));
        assertEquals("facebook", SharedPreferencesUtils.getParam(activity, "loginType", ""));
        // Facebook sign-in looks up the business ids and checks them with the server before it
        // reports success.
        assertTrue(requests().contains("me/ids_for_business") && requests().contains("checkfacebook.php"));
        waitFor("profile upload", () -> requests().contains("storefacebook.php"));
        // This class has no @After for the token, so the test clears it itself.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void savedChoiceSignsInAutomatically() throws Exception {
        register("dave", "pw-dave");
        loginResult(0);
        openLogin();
        // Ticks the remember choice, which the test then expects to have stored flag2 as true.
        Screen.tap("btn_select2");
        Screen.type("edt_username", "dave");
        Screen.type("edt_psw", "pw-dave");
        Screen.tap("btn_login");
        // Message 0 was the registration, so this sign-in is message 1.
        loginResult(1);
        assertEquals(true, SharedPreferencesUtils.getParam(activity, "flag2", false));
        launch(null);
        // No openLogin here, because with flag2 saved the login call signs in with no dialog step.
        call("login", "");
        assertTrue("signed in without a tap", loginResult(0).startsWith("{\"event\":\"onLoginSuccessful\""));

        // With a saved Facebook choice and no queued Facebook account, the assertion below expects
        // the form to show.
        SharedPreferencesUtils.setParam(activity, "loginType", "facebook");
        launch(null);
        openLogin();
        assertEquals("the form shows when the saved Facebook sign-in is cancelled", View.VISIBLE, Screen.find("layout_login").getVisibility());
    }

    @Test
    public void backAsksWhetherToLeave() {
        openLogin();
        Screen.back(activity);
        // A back press on the login dialog brings up a prompt whose first button is button1.
        assertNotNull("exit dialog", Screen.find("button1"));
        Screen.tap("button1");
        assertNull("no prompt left", Screen.find("button1"));
        // Tapping button1 closes only the prompt, and the login dialog stays visible.
        assertNotNull("stayed on the login dialog", Screen.find("btn_login"));
        assertEquals(View.VISIBLE, Screen.find("btn_login").getVisibility());
    }
}
