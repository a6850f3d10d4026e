package com.zalbezo.tool;

/**
 * Drops a second click that comes within a short time of the one before.
 */
public class ButtonUtil {
    private static final long INTERVAL = 500;
    private static long lastClickTime = Long.MIN_VALUE / 2;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1);
    }

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
