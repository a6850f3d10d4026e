package com.zalbezo.tool;

import android.content.Context;

/**
 * Looks up the host app's resources by type and name.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        // Returns 0 when the host app has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
