package Device;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0-255 scale: the game's window for SetBright, the system's setting for
 * GetBright.
 */
public class SystemBright {
    public static void SetBright(Activity activity, int bright) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The value is clamped before it is scaled to 0-1. For example, 300 gives 1.0, -5 gives 0,
        // and 128 gives about 0.502.
        lp.screenBrightness = Math.max(0, Math.min(255, bright)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static int getSystemBrightness(Context context) {
        // Returns 255 (full brightness) when the system has no value for this setting.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
