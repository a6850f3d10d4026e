package com.zalbezo.tool;

import android.os.SystemClock;

/**
 * Drops a second click that comes within a short time of the one before: of any click for the
 * global form, of a click on the same view for the per-view form.
 */
public class ButtonUtil {
    private static final long INTERVAL = 500;
    /**
     * Far in the past so the first click is never fast; half of MIN_VALUE keeps now minus it from
     * overflowing.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;
    private static long lastViewClickTime = Long.MIN_VALUE / 2;
    private static int lastViewId = -1;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        // Clicks at 1000 and 1400 ms on one view: 400 < 500, so the second is dropped.
        boolean fast = viewId == lastViewId && now - lastViewClickTime < INTERVAL;
        lastViewId = viewId;
        lastViewClickTime = now;
        return fast;
    }
}
