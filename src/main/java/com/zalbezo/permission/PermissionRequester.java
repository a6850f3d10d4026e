/*
 * Keeps one process-wide PermissionManager and hands permission requests to it.
 */
package com.zalbezo.permission;

import android.content.Context;

public class PermissionRequester {
    private PermissionManager manager;
    private static PermissionRequester instance;

    /**
     * Only the context from the first call is used; contexts passed in later calls are ignored.
     */
    public static PermissionRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionRequester.class) {
                if (instance == null) {
                    instance = new PermissionRequester(context);
                }
            }
        }
        return instance;
    }

    private PermissionRequester(Context context) {
        // Uses the application context, so the singleton does not keep the passed activity alive.
        manager = new PermissionManager(context.getApplicationContext());
    }

    public void request(PermissionBuilder builder, PermissionCallback callback) {
        if (builder == null) {
            new NullPointerException("AcpOptions is null...");
        }

        if (callback == null) {
            new NullPointerException("AcpListener is null...");
        }

        // Passes the options and callback straight to the shared manager.
        manager.request(builder, callback);
    }


    PermissionManager getManager() {
        return manager;
    }

}
