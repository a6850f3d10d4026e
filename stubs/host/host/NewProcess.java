/*
 * A new process of the game, as the host runner's start and restart and the tests' launch start
 * it: the windows, the SDK's singletons and the click guards' memory are gone (Robolectric keeps one
 * JVM), the saved preferences stay, and the package is signed, as an installed app always is.
 */
package host;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.example.yyb.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

public class NewProcess {
    private static final String[] SINGLETONS = {"com.zalbezo.gp.EyouSDK", "com.zalbezo.api.EyouApi", "com.zalbezo.api.EyouSdkFacade",
            "com.zalbezo.api.EyouConfig", "com.zalbezo.api.AccountApiClient", "com.zalbezo.floats.FloatManager", "com.zalbezo.af.LanucherMonitor",
            "app.billing.GooglePayHelper", "com.zalbezo.google.GoogleServiceManager", "com.zalbezo.facebook.FacebookManager",
            "com.zalbezo.permission.PermissionRequester", "com.zalbezo.permission.EyouPermission", "com.zalbezo.gp.login.LoginManager2",
            "com.zalbezo.facebook.FacebookShareHelper", "app.billing.PurchaseTask", "com.zalbezo.floats.FloatLayout"};

    /** Starts MainActivity in a new process, with the launch intent given (or none). */
    public static ActivityController<MainActivity> start(Intent intent) throws ReflectiveOperationException {
        // The windows of the process before are gone with it.
        android.view.WindowManagerGlobal.getInstance().closeAll(null, null, null);
        // Unlike a real new process, which starts every class afresh, only the static fields of
        // these classes that hold their own type are cleared; other static state stays from the
        // run before.
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Nor is the battery receiver.
        Field receiver = Device.BatteryData.class.getDeclaredField("bcReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        // No click is remembered (Robolectric's clock restarts for each test).
        for (String last : new String[]{"lastClickTime", "lastViewClickTime"}) {
            Field lastClick = com.zalbezo.tool.ButtonUtil.class.getDeclaredField(last);
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("30820122")};
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }
}
