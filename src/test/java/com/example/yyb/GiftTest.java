package com.example.yyb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.zalbezo.sdkactivity.fb.UIInviteLayout;
import com.zalbezo.sdkactivity.fb.UILikeLayout;
import com.zalbezo.sdkactivity.fb.UIShareLayout;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook gift dialog: like, share and invite pages. */
public class GiftTest extends GameTest {
    /**
     * The current Facebook token is static state that the share and invite tests set, so it is
     * cleared after each test to keep the next test from starting signed in.
     */
    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Uses a fixed gift id and activation code with the caller's uid as game_id. The like page
     * showing up is the sign that the dialog and its pager are built, and the wait fails after
     * GameTest's ten seconds.
     */
    private void openGifts(String uid) {
        call("startForGift", "\"giftid\":\"s1\",\"activateCode\":\"r1\",\"game_id\":\"" + uid + "\"");
        waitFor("pages", () -> page(UILikeLayout.class) != null);
    }

    /**
     * The null check sits in the loop condition, so a missing pager (the dialog is closed) and a
     * pager with no page of that class both answer null.
     */
    private <T extends View> T page(Class<T> type) {
        ViewGroup pager = (ViewGroup) Screen.find("viewpager_gift");
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) if (type.isInstance(pager.getChildAt(i))) return type.cast(pager.getChildAt(i));
        return null;
    }

    /**
     * Returns the visibility constant of a badge image found inside the dialog's title bar, for
     * example View.VISIBLE or View.GONE.
     */
    private int badge(String id) {
        return Screen.find("gift_title").findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).getVisibility();
    }

    /** A view of the page, turned to through its tab as a person does. */
    private View on(Class<? extends View> type, String id) {
        // Any class other than the share or invite page falls through to the like tab.
        if (page(type) == null) Screen.tap(type == UIShareLayout.class ? "btn_share" : type == UIInviteLayout.class ? "btn_invite" : "btn_like");
        return page(type).findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void likePageListsRewardsAndOpensThePage() throws Exception {
        openGifts(signIn("dev-gift-" + System.nanoTime()));
        assertEquals("like badge while not liked", View.VISIBLE, badge("img_new_like"));
        ListView rewards = (ListView) on(UILikeLayout.class, "like_listview");
        waitFor("rewards", () -> rewards.getAdapter() != null && rewards.getAdapter().getCount() == 2);
        on(UILikeLayout.class, "like_view").performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/page/1001"));
        // Opening the page through the like view still leaves isLiked stored as "0".
        assertEquals("0", SharedPreferencesUtils.getParam(activity, "isLiked", ""));
        on(UILikeLayout.class, "img_activite_direction").performClick();
        assertEquals("Like our page to get gems.", ((TextView) Screen.find("direction_text")).getText().toString());
        Screen.tap("direction_close");
        Screen.tap("btn_cancel");
        // After cancel the pager is gone, which shows the whole dialog closed.
        assertNull(Screen.find("viewpager_gift"));
        call("newGiftDialog", "\"userID\":\"s1\",\"nickName\":\"r1\",\"serverName\":\"u1\",\"belongs\":\"\"");
        // After newGiftDialog, the like badge is expected to be GONE rather than merely hidden.
        assertEquals("badge cleared", View.GONE, badge("img_new_like"));
    }

    @Test
    public void shareSendsTheGiftOnceAndRefusesWithoutFacebook() throws Exception {
        String uid = signIn("dev-gift-" + System.nanoTime());
        openGifts(uid);
        TextView share = (TextView) on(UIShareLayout.class, "img_gift_has_sended");
        // The button reads "Share now" only once the share event has come back from the server.
        waitFor("share event", () -> "Share now".contentEquals(share.getText()));
        share.performClick();
        idle();
        // Without a Facebook token the click shows only this toast, and the button text stays the
        // same.
        assertEquals("Error posting story", ShadowToast.getTextOfLatestToast());
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken.fb-gift.1", "fb-gift", "Gil"));
        // Moves the clock one second, as call() does, so the second click falls at a later time
        // than the first.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        share.performClick();
        waitFor("gift sent", () -> "Gift sent".contentEquals(share.getText()));
        Screen.tap("btn_cancel");
        // Reopening the dialog shows "Gift sent" straight away, so the sent state outlasts the
        // dialog that sent it.
        openGifts(uid);
        TextView again = (TextView) on(UIShareLayout.class, "img_gift_has_sended");
        waitFor("already sent", () -> "Gift sent".contentEquals(again.getText()));
    }

    @Test
    public void inviteSavesTheFriendsAndMovesTheProgress() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken.fb-inv.1", "fb-inv", "Ina"));
        openGifts(signIn("dev-gift-" + System.nanoTime()));
        ListView targets = (ListView) on(UIInviteLayout.class, "invite_listview");
        ProgressBar progress = (ProgressBar) on(UIInviteLayout.class, "invite_progressbar");
        // Three invite targets and a progress maximum of three both come from the server's invite
        // data, so the test waits for both.
        waitFor("targets", () -> targets.getAdapter() != null && targets.getAdapter().getCount() == 3 && progress.getMax() == 3);
        assertEquals(0, progress.getProgress());
        // Builds the first row directly from the adapter and clicks its invite button without
        // waiting for the list to lay the row out.
        View row = targets.getAdapter().getView(0, null, targets);
        row.findViewById(activity.getResources().getIdentifier("invite_button", "id", activity.getPackageName())).performClick();
        waitFor("progress moved", () -> progress.getProgress() == 1);
        assertTrue(requests().contains("fbinvite.php"));
        assertTrue(((TextView) on(UIInviteLayout.class, "tv_invite_friends")).getText().toString().contains("(1/3)"));
    }

    @Test
    public void noEventsAreToldAndBadgesFollowTheFlags() throws Exception {
        String uid = signIn("dev-gift-" + System.nanoTime());
        // Both events are switched off on the server, while locally fbshare is set to "1", which
        // is expected to keep the share badge visible.
        server.settings.put("share_event", "0");
        server.settings.put("invite_event", "0");
        SharedPreferencesUtils.setParam(activity, "fbshare", "1");
        openGifts(uid);
        assertEquals(View.VISIBLE, badge("img_new_share"));
        assertEquals(View.GONE, badge("img_new_invite"));
        // Either no-event toast is accepted, because only the latest toast can be read and the two
        // checks may finish in either order.
        waitFor("no events", () -> {
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            return toast != null && (toast.equals("There is no share event now.") || toast.equals("There is no invite event now."));
        });
        Screen.tap("btn_share");
        assertNotNull(page(UIShareLayout.class));
    }
}
