/*
 * Uses the floating button and its menu as a person would. Views are tapped and typed into by id
 * through Screen, and the FloatLayout is dragged with synthetic touch events. The tests check
 * which menu entries show in each account state, and which dialogs, pages, intents and server
 * requests follow. They also check what lands in SharedPreferencesUtils and FloatingPrefs. menu()
 * spaces openings past the button's guard, and guestWithRole() gives a fresh guest with an
 * activated role, which the account, bind and phone entries need.
 */
package com.example.yyb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.floats.FloatingPrefs;
import com.zalbezo.floats.ctool.SideBar;
import com.zalbezo.floats.ctool.SortedContact;
import com.zalbezo.lang.killSelfService;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating button, its menu and the account dialogs it opens, used as a person uses them. */
public class FloatMenuTest extends GameTest {
    /**
     * Null when no window is a FloatLayout, that is, when the button is not shown.
     */
    private FloatLayout floatButton() {
        for (View w : Screen.windows()) if (w instanceof FloatLayout) return (FloatLayout) w;
        return null;
    }

    /**
     * Time in milliseconds of the last menu opening, taken from nanoTime, which does not jump with
     * the wall clock.
     */
    private long lastMenu;

    /** Opens the menu as a person does, more than the button's one-second guard after the last time. */
    private void menu() throws InterruptedException {
        // For example, an opening at 5000 with the time now at 5400 sleeps 700 ms, landing 1100 ms
        // after the last opening.
        long wait = lastMenu + 1100 - System.nanoTime() / 1_000_000;
        if (wait > 0) Thread.sleep(wait);
        Screen.tap("ll_float_main_btn");
        lastMenu = System.nanoTime() / 1_000_000;
        // The language entry exists only while the menu is open, so finding it proves the tap
        // opened the menu.
        assertNotNull("menu open", Screen.find("ll_float_lang"));
    }

    private boolean shown(String id) {
        View v = Screen.find(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Signs a guest in through the login dialog and activates a role; answers the uid. */
    private String guestWithRole() throws Exception {
        // A nanoTime-based device id gives a new guest account on each call.
        setDevice("dev-" + System.nanoTime());
        call("login", "");
        Screen.tap("btn_touristlogin");
        String uid = new JSONObject(result("login", 0)).getJSONArray("args").getString(0);
        // Activates server s1 and role r1 for the guest's uid, then waits for the answer.
        call("initEyouServiceInfo", "\"serviceid\":\"s1\",\"serviceName\":\"r1\",\"name\":\"" + uid + "\"");
        result("initEyouServiceInfo", 0);
        return uid;
    }

    private void drag(FloatLayout button, float toX, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        // Presses at (10, 10), moves to the target and lifts. The two seconds idled afterwards let
        // the snap and half-hide settle and the place be saved.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void buttonOpensTheMenuWithTheEntriesOfTheState() throws Exception {
        assertNotNull("shown at start-up for type eyou", floatButton());
        menu();
        assertTrue(shown("ll_float_contect"));
        // Before any role is active, customer service shows and both the account and bind entries
        // are hidden.
        assertFalse("no role yet: no account entry", shown("ll_float_account"));
        assertFalse("a bound account has no bind entry", shown("ll_float_bind"));
        Screen.tap("ll_float_main_btn");
        assertNull("tapping the button in the menu closes it", Screen.find("ll_float_lang"));

        // With show_bbs set, activating a role opens the forum page. Closing it must store the day
        // in "dayClosetime".
        server.settings.put("show_bbs", "1");
        guestWithRole();
        waitFor("forum page at activation", () -> Screen.find("web_close") != null);
        Screen.tap("web_close");
        assertTrue("closing stores the day", (long) SharedPreferencesUtils.getParam(activity, "dayClosetime", 0L) > 0);
        menu();
        assertTrue(shown("ll_float_account"));
        assertFalse("the account entry stands in for customer service", shown("ll_float_contect"));
        assertTrue("a guest may bind", shown("ll_float_bind"));
        assertTrue(shown("ll_float_bbs"));
        Screen.tap("ll_float_bbs");
        assertNotNull(Screen.find("web_close"));
    }

    @Test
    public void neverForTypeSlg() {
        // The button is removed first, so showView with gameType "slg" must leave none at all.
        FloatManager.getInstance(activity).removeView();
        EyouConfig.getInstance(activity).gameType = "slg";
        FloatManager.getInstance(activity).showView();
        assertNull(floatButton());
    }

    @Test
    public void draggedButtonSnapsToTheNearerEdgeAndHalfHides() {
        FloatLayout button = floatButton();
        View main = button.findViewById(activity.getResources().getIdentifier("ll_float_main_btn", "id", activity.getPackageName()));
        // Waits until the half-hide animation has started before dragging.
        waitFor("half-hidden", () -> main.getAnimation() != null);
        FloatingPrefs place = new FloatingPrefs(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        drag(button, width - 20, 200);
        assertTrue("right half snaps right", place.isRight());
        // A release in the right half saves x as width + 10 + the button's width. A release in the
        // left half saves x as 0.
        assertEquals(width + 10 + button.getWidth(), place.getX(), 0.01f);
        drag(button, 20, 150);
        assertFalse("left half snaps left", place.isRight());
        assertEquals(0f, place.getX(), 0.01f);
        // The y saved is the release y less the press y: 150 − 10 = 140.
        assertEquals(140f, place.getY(), 0.01f);
    }

    @Test
    public void languageEntryRestartsTheApp() throws Exception {
        menu();
        Screen.tap("ll_float_lang");
        assertNull("the menu closes", Screen.find("ll_float_lang"));
        // The language entry closes the menu and asks first. Confirming saves "def" as the
        // language and starts killSelfService with a Delayed extra of 1000.
        assertEquals("Switch to the device language? The game restarts.", ((TextView) Screen.find("message")).getText().toString());
        Screen.tap("positiveButton");
        assertEquals("def", SharedPreferencesUtils.getParam(activity, "lang", ""));
        Intent restart = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(killSelfService.class.getName(), restart.getComponent().getClassName());
        assertEquals(1000L, restart.getLongExtra("Delayed", 0));
    }

    @Test
    public void guestBindsAnAccountAndUnboundAccountBindsToo() throws Exception {
        guestWithRole();
        menu();
        Screen.tap("ll_float_bind");
        Screen.type("et_name", "ivy");
        Screen.type("et_mima", "pw-ivy");
        Screen.tap("tv_bind_ok");
        waitFor("bound", () -> "Account bound.".equals(ShadowToast.getTextOfLatestToast()));
        // A guest bind must clear "istour" to "0" through userbind.php. With "eyou_is_bound" then
        // set to "0", the second bind must go through the v2 bind endpoint instead.
        assertEquals("0", SharedPreferencesUtils.getParam(activity, "istour", ""));
        assertTrue(requests().contains("userbind.php"));

        SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "0");
        // Clears the toasts so the second wait cannot be met by the first "Account bound." toast.
        ShadowToast.reset();
        menu();
        Screen.tap("ll_float_bind");
        Screen.type("et_name", "ivy2");
        Screen.type("et_mima", "pw-ivy2");
        Screen.tap("tv_bind_ok");
        waitFor("bound", () -> "Account bound.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requests().contains("v2/user/bind_eyou_account.php"));
    }

    @Test
    public void shareEntryDownloadsAndSharesThePicture() throws Exception {
        menu();
        Screen.tap("ll_float_share");
        waitFor("share dialog", () -> Screen.find("float_share_tw") != null);
        Screen.tap("float_share_tw");
        waitFor("chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertTrue(String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("content://media/"));
    }

    @Test
    public void appPageSettingAndCustomerServiceEntries() throws Exception {
        menu();
        Screen.tap("ll_float_app");
        assertEquals("market://details?id=com.zalbezo.app", shadowOf(activity).getNextStartedActivity().getDataString());
        Screen.tap("ll_float_contect");
        waitFor("chat page", () -> Screen.find("web") != null);
        WebView web = (WebView) Screen.find("web");
        Uri[][] picked = {new Uri[0]};
        // picked starts as an empty array rather than null, so a null afterwards proves the page
        // was told that no picture came back.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull("the page hears that no picture came", picked[0]);
        assertEquals(false, SharedPreferencesUtils.getParam(activity, "isContest", true));
        // Opening customer service sets "isContest" to false and registers with reg.php. The
        // second opening must not register again.
        assertEquals(1, requests().stream().filter("reg.php"::equals).count());
        Screen.back(activity);
        menu();
        Screen.tap("ll_float_contect");
        waitFor("chat page again", () -> Screen.find("web") != null);
        assertEquals("registered once", 1, requests().stream().filter("reg.php"::equals).count());
        Screen.back(activity);
        menu();
        Screen.tap("ll_float_setting");
        // Confirming hide in the setting entry removes the floating button.
        Screen.tap("im_hide_ok");
        assertNull("hidden", floatButton());
    }

    private void openAccountMenu() throws InterruptedException {
        menu();
        Screen.tap("ll_float_account");
        assertNotNull(Screen.find("im_phone"));
    }

    @Test
    public void phoneIsBoundWithTheSmsCodeAndOnlyOnce() throws Exception {
        guestWithRole();
        SharedPreferencesUtils.setParam(activity, "ischangemima", "1");
        openAccountMenu();
        Screen.tap("im_phone");
        waitFor("bind dialog", () -> Screen.find("et_phone") != null);
        Screen.tap("im_ok");
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        Screen.tap("et_are");
        ListView list = (ListView) Screen.find("country_lv_list");
        // The country list holds a header at position 0 plus 21 countries, and Australia first
        // proves they are sorted. Tapping the header row picks nothing, so the picker stays open.
        assertEquals("the header and every country", 1 + 21, list.getAdapter().getCount());
        assertEquals("Australia", ((SortedContact) list.getAdapter().getItem(1)).name);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        assertNotNull("a tap beside the header's rows picks nothing", Screen.find("country_lv_list"));
        SideBar bar = (SideBar) Screen.find("country_sidebar");
        long now = android.os.SystemClock.uptimeMillis();
        // Touches the middle of the slot at index 20 of SideBar.LETTERS. The list must then scroll
        // so its first visible item has sort key "T", and tapping it fills in that country's code.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 20.5f / SideBar.LETTERS.length, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, bar.getHeight() * 20.5f / SideBar.LETTERS.length, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int first = list.getFirstVisiblePosition();
        SortedContact t = (SortedContact) list.getAdapter().getItem(first);
        assertEquals("the T countries come first", "T", t.sortKey);
        list.performItemClick(list.getChildAt(0), first, list.getAdapter().getItemId(first));
        assertEquals(t.phone, ((TextView) Screen.find("tv_are")).getText().toString());
        Screen.tap("et_are");
        Screen.tap("country_name2");
        assertEquals("+886", ((TextView) Screen.find("tv_are")).getText().toString());
        Screen.type("et_phone", "912345678");
        Screen.tap("im_getcode");
        waitFor("code sent", () -> server.smsCode("912345678") != null);
        // Types a code certain to differ from the one sent: "111111" when the real code is
        // "000000", else "000000".
        Screen.type("et_code", "000000".equals(server.smsCode("912345678")) ? "111111" : "000000");
        Screen.tap("im_ok");
        waitFor("wrong code", () -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        Screen.type("et_code", server.smsCode("912345678"));
        Screen.tap("im_ok");
        waitFor("bound", () -> "Phone bound.".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the bind dialog close and the account menu return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull("back at the account menu", Screen.find("im_phone"));
        Screen.tap("im_phone");
        // Once a phone is bound, the phone entry shows a tip instead of the bind dialog.
        waitFor("already bound", () -> Screen.find("im_hide_ok") != null);
        Screen.tap("im_hide_ok");

        // The password change needs a code sent to the bound phone together with the old and new
        // passwords.
        Screen.tap("im_mima");
        waitFor("password dialog", () -> Screen.find("et_oldpwd") != null);
        Screen.tap("et_are");
        Screen.tap("country_name2");
        Screen.type("et_phone", "912345678");
        Screen.tap("im_getcode");
        waitFor("code sent", () -> "Code sent.".equals(ShadowToast.getTextOfLatestToast()));
        Screen.type("et_code", server.smsCode("912345678"));
        Screen.type("et_oldpwd", "eyou123456");
        Screen.type("et_newpwd", "new-secret");
        Screen.tap("im_ok");
        waitFor("changed", () -> "Password changed.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordChangeNeedsABoundPhone() throws Exception {
        guestWithRole();
        SharedPreferencesUtils.setParam(activity, "ischangemima", "1");
        openAccountMenu();
        // Without a bound phone, the password entry shows a tip; dismissing it must lead to the
        // phone bind dialog, not the password dialog.
        Screen.tap("im_mima");
        waitFor("tip", () -> Screen.find("im_hide_ok") != null);
        Screen.tap("im_hide_ok");
        waitFor("phone bind dialog", () -> Screen.find("et_phone") != null && Screen.find("et_oldpwd") == null);
    }


    @Test
    public void accountMenuEntries() throws Exception {
        // The role is activated for uid 42 without a sign-in, so the phone entry must answer
        // "Busy" because the server does not know that user. "paymentflag" is set to "1" before
        // the top-up entry is used.
        call("initEyouServiceInfo", "\"serviceid\":\"s1\",\"serviceName\":\"r1\",\"name\":\"42\"");
        idle();
        SharedPreferencesUtils.setParam(activity, "paymentflag", "1");
        openAccountMenu();
        Screen.tap("im_phone");
        waitFor("busy: the server does not know the user", () -> "Busy, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        Screen.tap("im_topup");
        WebView pay = (WebView) Screen.find("web_molpay");
        // The top-up page URL must carry the server, uid and role of the activated role.
        assertTrue(shadowOf(pay).getLastLoadedUrl(), shadowOf(pay).getLastLoadedUrl().contains("serverid=s1&uid=42&roleid=r1"));
        Screen.tap("btn_cancel");
        Screen.tap("im_user_back");
        assertNull(Screen.find("im_phone"));

        String uid = guestWithRole();
        // Setting "isnew" shows the new-message dot, and opening the chat must clear it to false.
        SharedPreferencesUtils.setParam(activity, "isnew", true);
        openAccountMenu();
        assertTrue("new-message dot", shown("iv_new_point"));
        Screen.tap("im_contest");
        waitFor("chat page", () -> Screen.find("web") != null);
        assertEquals(false, SharedPreferencesUtils.getParam(activity, "isnew", true));
        assertTrue(shadowOf((WebView) Screen.find("web")).getLastLoadedUrl().startsWith("https://chat.example/"));
        assertNotNull(uid);
    }
}
