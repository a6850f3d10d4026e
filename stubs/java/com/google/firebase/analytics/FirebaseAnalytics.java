/* Stand-in for Firebase Analytics, which cannot be had here: it records each event by name. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    /**
     * Only the name is recorded; the params are dropped and nothing is sent, unlike Firebase.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
    }
}
