package com.zalbezo.tool;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {
    /** True when the screen is in landscape. */
    public static boolean isScreenChange(Context context) {
        // Portrait, square and undefined orientations all answer false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
