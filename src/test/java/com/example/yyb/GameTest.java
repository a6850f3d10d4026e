package com.example.yyb;

import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.NewProcess;
import server.Loopback;
import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game's activity as the program does, against the stand-in server, and reads what the
 * SDK sends to the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Shared by every test in the JVM, so the server starts once and its request log keeps growing
     * across tests.
     */
    protected static StandInServer server;
    protected ActivityController<MainActivity> controller;
    /**
     * Size of the shared request log when this test began; requests() hides everything before it.
     */
    private int requestsBefore;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        if (Boolean.getBoolean("sdk.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        // The fixed port is tried first. If it is taken, port 0 lets the system pick any free one.
        if (server == null) {
            try {
                server = StandInServer.start(StandInServer.PORT);
            } catch (BindException e) {
                server = StandInServer.start(0);
            }
        }
        // Puts back settings that an earlier test changed, such as share_event.
        server.resetSettings();
        requestsBefore = server.requests().size();
        // Sends the SDK's HTTP calls to the server instead of the network.
        OkHttpUtils.initClient(Loopback.client(server));
        launch(null);
    }

    /** Starts the game's activity afresh, as a new process would, with the launch intent given. */
    protected void launch(android.content.Intent intent) throws Exception {
        // Any earlier activity is ended before a new one starts. One that is already destroyed is
        // skipped, so a test may end it itself first.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        // Guarded by the same lock that toGame reads under. Clearing it makes result indexes count
        // from this launch.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        controller = NewProcess.start(intent);
        activity = controller.get();
        idle();
    }

    @After
    public void stopGame() {
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    /** Runs the main looper, with the HTTP answers that arrive, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier done) {
        // Time limit of 10 s (10_000_000_000 ns).
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            // Runs callbacks that the HTTP threads have posted. The sleep below gives those
            // threads time to answer.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server paths this test has called. */
    protected List<String> requests() {
        List<String> all = server.requests();
        return all.subList(requestsBefore, all.size());
    }

    /** Waits until the server has answered every request in flight. */
    protected void settle() {
        // Returns once the request count stays the same across one 60 ms pause. It gives up
        // without failing after 50 rounds, about 3 s.
        int seen = -1;
        for (int i = 0; i < 50; i++) {
            int now = requests().size();
            ShadowLooper.idleMainLooper();
            if (now == seen) return;
            seen = now;
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The "data" of every message the SDK sent to the game for the func. */
    protected List<String> toGame(String func) {
        List<String> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) {
                try {
                    // 14 is the length of "|CallGameFunc|". A message without it or without valid
                    // JSON throws and is skipped.
                    org.json.JSONObject o = new org.json.JSONObject(m.substring(m.indexOf("|CallGameFunc|") + 14));
                    if (o.getString("func").equals(func)) found.add(o.getString("data"));
                } catch (Exception ignored) {
                }
            }
        }
        return found;
    }

    /** The data of the game's index-th message for the func, once it has come. */
    protected String result(String func, int index) {
        // index counts from 0, starting at the last launch.
        waitFor(func + " " + index, () -> toGame(func).size() > index);
        return toGame(func).get(index);
    }

    protected void setDevice(String id) {
        android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, id);
    }

    /** Signs this device in as the game's SLG login does; answers the uid. */
    protected String signIn(String device) throws Exception {
        setDevice(device);
        call("SLGlogin", "");
        return new org.json.JSONObject(result("SLGlogin", 0)).getJSONArray("args").getString(0);
    }

    protected void call(String func, String fields) {
        // Moves the clock one second before every call, so each call sees a later time than the
        // one before.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        // fields is spliced in as is. It must be empty or JSON members without braces, e.g.
        // "\"a\":\"1\"".
        activity.GameCallInto("{\"module\":\"SDKPlatform\",\"func\":\"" + func + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
    }

    protected void click(View root, String idName) {
        View v = root.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        if (v == null) fail("no view " + idName);
        v.performClick();
    }
}
