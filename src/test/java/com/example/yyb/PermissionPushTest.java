/*
 * Drives the SDK through the game's calls and checks the answers it sends back under each function
 * name, covering runtime permissions, the start-up permission screen and push messages. A
 * permission that still has to be asked goes through a separately started AcpActivity. acp()
 * brings that activity up from the intent the application recorded, and the test then delivers the
 * system's reply through onRequestPermissionsResult. Push handling is tested by calling
 * MyFirebaseMessagingService directly and reading the posted notification back from the
 * NotificationManager shadow.
 */
package com.example.yyb;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.zalbezo.gp.push.MyFirebaseMessagingService;
import com.zalbezo.permission.AcpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runtime permissions, the start-up permission screen and push notifications. */
public class PermissionPushTest extends GameTest {
    /**
     * The message the game gets on success: event onSuccess with an empty argument list. The tests
     * compare toGame lists against it as whole strings, so it must match character for character.
     */
    private static final String GRANTED = "{\"event\":\"onSuccess\",\"args\":[]}";

    /** The permission host activity the SDK started, as the system starts it. */
    private AcpActivity acp() {
        // This takes the next recorded activity start, so each call must follow exactly one start
        // by the SDK. With none recorded, started is null and the next line throws a
        // NullPointerException. setup() runs the activity through create, start and resume, so its
        // own work on start has run by the time it is returned.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AcpActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AcpActivity> c = Robolectric.buildActivity(AcpActivity.class, started).setup();
        return c.get();
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        // The permission is already held, so the request is answered with GRANTED without any
        // reply being delivered to a host activity.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("requestPermission", "\"permission\":[\"android.permission.CAMERA\"]");
        assertEquals(Collections.singletonList(GRANTED), toGame("requestPermission"));
    }

    @Test
    public void askedPermissionIsGrantedOrDeniedWithTheSettingsOffered() {
        call("requestPermission", "\"permission\":[\"android.permission.CAMERA\"]");
        AcpActivity host = acp();
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Delivers the system's reply: one grant for the one permission asked. The host answers
        // the game and also finishes.
        host.onRequestPermissionsResult(0x38, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(GRANTED), toGame("requestPermission"));
        assertTrue(host.isFinishing());

        call("requestPermission", "\"permission\":[\"android.permission.RECORD_AUDIO\"]");
        AcpActivity again = acp();
        // This reply is a denial. After the looper idles, the host's prompt is showing, and its
        // button1 starts the app's details page in Settings for this package, for a result.
        again.onRequestPermissionsResult(0x38, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        Screen.tap("button1");
        Intent settings = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.yyb", settings.getDataString());
        shadowOf(again).receiveResult(settings, 0, null);
        // Returning from Settings with result code 0 finishes the host. The list still holds only
        // the one GRANTED from the camera request, so the denial sent the game nothing under
        // requestPermission.
        assertTrue("denied: finished and only logged", again.isFinishing());
        assertEquals(1, toGame("requestPermission").size());
    }

    @Test
    public void rationaleComesFirstWhenTheSystemAsks() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        call("requestPermission", "\"permission\":[\"android.permission.CAMERA\"]");
        AcpActivity host = acp();
        // With the rationale flag set, the host shows its explanation first and requests nothing
        // until button1 on it is tapped.
        assertEquals(null, shadowOf(host).getLastRequestedPermission());
        Screen.tap("button1");
        assertNotNull("asked after the rationale", shadowOf(host).getLastRequestedPermission());
    }

    @Test
    public void startUpScreenAsksOrAnswersAtOnce() {
        call("showPermissionDialog", "");
        assertNotNull(Screen.find("btn_next"));
        // Back on the start-up screen raises a leave prompt. Its button1 dismisses it, so no
        // button1 is left, and btn_close then answers the game with GRANTED.
        Screen.back(activity);
        assertEquals("Leave the game", ((android.widget.TextView) Screen.find("alertTitle")).getText().toString());
        Screen.tap("button1");
        assertNull("no prompt left", Screen.find("button1"));
        Screen.tap("btn_close");
        assertEquals(Collections.singletonList(GRANTED), toGame("showPermissionDialog"));

        call("showPermissionDialog", "");
        Screen.tap("btn_next");
        AcpActivity host = acp();
        // Two grants, one for each permission the host asked for. That answer is the second
        // showPermissionDialog message.
        host.onRequestPermissionsResult(0x38, shadowOf(host).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(2, toGame("showPermissionDialog").size());

        // With both storage permissions held, a third call is answered straight away, without
        // tapping btn_next, bringing the count to 3.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        call("showPermissionDialog", "");
        assertEquals("storage held: at once", 3, toGame("showPermissionDialog").size());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("body", "A new event starts");
        data.put("sound", "1");
        // A data-only message: body becomes the text of a notification posted with id 0 on channel
        // zalbezo_push. Its content intent opens MainActivity.
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("zalbezo_push", n.getChannelId());
        assertEquals("A new event starts", shadowOf(n).getContentText());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // This message has empty data and a notification-part body, and that body is used as the
        // text instead. It is posted under the same id 0, so it replaces the first notification
        // and leaves one.
        service.onMessageReceived(new RemoteMessage("sender", new HashMap<String, String>(), "From the notification part"));
        assertEquals("From the notification part", shadowOf(shadowOf(nm).getNotification(0)).getContentText());
        assertEquals(1, shadowOf(nm).size());
        // Only checks that a token refresh runs without throwing; nothing is asserted about it.
        service.onNewToken("token-1");
    }
}
