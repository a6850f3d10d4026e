/*
 * The host runner: the Unity engine's side of the game. It starts the stand-in server, launches
 * MainActivity under Robolectric (Android's host here), reads one command a line from standard
 * input and prints every message the SDK sends to the game (UnityPlayer prints them), the toasts,
 * and what the commands answer. Commands:
 *   GameCallInto|CallIntFunc|CallBoolFunc|CallStringFunc <json>   the game's four calls
 *   tap <id>   type <id> <text>   back   screen   shot <file.png>   wait
 *   product <sku> <price> <currency>      the billing product list
 *   fb <user id> <name>   google <user id> <email>   sign a user in to the stand-ins
 *   push <data json> [notification body]  deliver a push message
 *   sms <phone>   the code the server sent   requests   the server paths called
 *   started   the activities the app started since the last call, and what each new notification opens
 *   battery <level>   the battery-changed broadcast with that level
 *   setting <key> <value>   one of the stand-in server's switches (StandInServer.settings)
 *   restart   the game starts afresh, as a new process: the saved preferences and the server stay
 *   quit
 */
package host;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.example.yyb.MainActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.RemoteMessage;
import com.zalbezo.gp.push.MyFirebaseMessagingService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import server.Loopback;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRunner {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(HostRunner.class);
        result.getFailures().forEach(f -> System.out.println("host: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        if (Boolean.getBoolean("sdk.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        StandInServer server = StandInServer.start(StandInServer.PORT);
        OkHttpUtils.initClient(Loopback.client(server));
        ActivityController<MainActivity> game = NewProcess.start(null);
        MainActivity activity = game.get();
        System.out.println("host: MainActivity started; the stand-in server is at " + server.url);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Toast lastToast = null;
        for (String line; ; ) {
            settle(server, activity);
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
            if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("host: the app killed its process (restart starts it again)");
                org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
            }
            System.out.print("> ");
            System.out.flush();
            if ((line = in.readLine()) == null) break;
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
            String[] w = line.trim().split("\\s+", 3);
            String rest = line.trim().contains(" ") ? line.trim().substring(line.trim().indexOf(' ') + 1) : "";
            switch (w[0]) {
                case "GameCallInto":
                    activity.GameCallInto(rest);
                    break;
                case "CallIntFunc":
                    System.out.println(activity.CallIntFunc(rest));
                    break;
                case "CallBoolFunc":
                    System.out.println(activity.CallBoolFunc(rest));
                    break;
                case "CallStringFunc":
                    System.out.println(activity.CallStringFunc(rest));
                    break;
                case "tap":
                    if (!Screen.tap(w[1])) System.out.println("host: no view " + w[1] + " to tap");
                    break;
                case "type":
                    if (!Screen.type(w[1], w.length > 2 ? w[2] : "")) System.out.println("host: no text field " + w[1]);
                    break;
                case "back":
                    Screen.back(activity);
                    break;
                case "screen":
                    Screen.describe().forEach(System.out::println);
                    break;
                case "shot":
                    shot(w[1]);
                    break;
                case "product":
                    // BillingClient.setProduct here, and LoginManager.signInNextLogin and
                    // GoogleSignIn.signInNextLogin below, are not part of the published Play
                    // Billing, Facebook Login and Google Sign-In libraries, which have no such
                    // static methods.
                    BillingClient.setProduct(w[1], w[2].split(" ")[0], w[2].split(" ")[1]);
                    break;
                case "fb":
                    LoginManager.signInNextLogin(w[1], w.length > 2 ? w[2] : w[1]);
                    break;
                case "google":
                    GoogleSignIn.signInNextLogin(w[1], w.length > 2 ? w[2] : w[1] + "@gmail.example");
                    break;
                case "push":
                    push(rest);
                    break;
                case "sms":
                    System.out.println("sms: " + server.smsCode(w[1]));
                    break;
                case "requests":
                    System.out.println(server.requests());
                    break;
                case "started":
                    started();
                    break;
                case "battery":
                    activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", Integer.parseInt(w[1])));
                    break;
                case "setting":
                    server.settings.put(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "restart":
                    game.pause().stop().destroy();
                    game = NewProcess.start(null);
                    activity = game.get();
                    break;
                case "wait":
                case "":
                    break;
                case "quit":
                    server.stop();
                    return;
                default:
                    System.out.println("host: unknown command " + w[0]);
            }
        }
        server.stop();
    }

    private static void settle(StandInServer server, MainActivity activity) throws InterruptedException {
        int seen = -1;
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screen.answerGoogleSignIn(activity);
            int now = server.requests().size();
            if (now == seen) return;
            seen = now;
            Thread.sleep(80);
        }
    }

    private static final Set<Notification> seenNotifications = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Prints the activities started since the last call, and the app each new notification opens. */
    private static void started() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) System.out.println("started: " + describe(i));
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (seenNotifications.add(n) && n.contentIntent != null) {
                System.out.println("notification \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" opens: "
                        + describe(shadowOf(n.contentIntent).getSavedIntent()));
            }
        }
    }

    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getComponent() != null) s.append(" component=").append(i.getComponent().getClassName());
        if (i.getData() != null) s.append(" data=").append(i.getDataString());
        if (i.getType() != null) s.append(" type=").append(i.getType());
        Object stream = i.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) s.append(" stream=").append(stream);
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) s.append(" chooser of [").append(describe(inner)).append("]");
        return s.toString();
    }

    /** The screen as a person sees it: every window drawn where it stands, bottom to top. */
    private static void shot(String file) throws Exception {
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : Screen.windows()) {
            // The dim behind a dialog, which a device's compositor draws.
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(android.graphics.Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: saved " + file);
    }

    private static void push(String args) throws Exception {
        int split = args.indexOf('}') + 1;
        JSONObject json = new JSONObject(args.substring(0, split));
        Map<String, String> data = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, json.getString(key));
        }
        String body = args.substring(split).trim();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("host", data, body.isEmpty() ? null : body));
    }
}
