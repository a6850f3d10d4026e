/*
 * Stand-in for the AppsFlyer SDK, which cannot be had here: the uid is generated once per install
 * and each tracked event is recorded by name.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public static final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCurrencyCode(String currencyCode) {
    }

    public void setCustomerUserId(String userId) {
    }

    /**
     * Only the event name is kept, in the public events list; the SDK sends the event and its
     * values to AppsFlyer's servers.
     */
    public void trackEvent(Context context, String name, Map<String, Object> values) {
        events.add(name);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
