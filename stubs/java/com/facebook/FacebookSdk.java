/* Stand-in for the Facebook Android SDK, which cannot be had here: see login/LoginManager. */
package com.facebook;

public class FacebookSdk {
    /**
     * Always true, unlike the SDK.
     */
    public static boolean isInitialized() {
        return true;
    }
}
