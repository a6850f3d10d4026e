/* Stand-in for the Facebook Android SDK, which cannot be had here: see login/LoginManager. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/** Records each event by name. */
public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        events.add(name);
    }

    public void logEvent(String name, Bundle parameters) {
        // Parameters are ignored; the SDK logs them.
        events.add(name);
    }

    public void logEvent(String name, double value, Bundle parameters) {
        events.add(name);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        events.add("fb_mobile_purchase");
    }
}
