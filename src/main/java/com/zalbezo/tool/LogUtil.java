/*
 * Writes debug and info messages to the Android log under the single ZalbezoSDK tag.
 */
package com.zalbezo.tool;

import android.util.Log;

/**
 * SDK log output under one tag.
 */
public class LogUtil {
    private static final String TAG = "ZalbezoSDK";

    public static void d(String msg) {
        // valueOf turns a null message into "null", which Log accepts where it would reject null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
