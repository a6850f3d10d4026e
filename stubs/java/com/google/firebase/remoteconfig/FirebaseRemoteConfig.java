/*
 * Stand-in for Firebase Remote Config, which cannot be had here: it serves the defaults from the
 * app's XML resource (entries of key and value); a fetch finds nothing newer.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<Void>(true, null);
    }

    public Task<Void> setDefaultsAsync(int xmlResId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String tag = null, key = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG) tag = parser.getName();
                if (e == XmlPullParser.TEXT && "key".equals(tag)) key = parser.getText().trim();
                if (e == XmlPullParser.TEXT && "value".equals(tag)) values.put(key, parser.getText().trim());
            }
            return new Task<Void>(true, null);
        } catch (Exception ex) {
            return new Task<Void>(false, null);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        return new Task<Boolean>(true, false);
    }

    /**
     * Only the exact text true counts here; Remote Config also reads values such as 1, yes and on,
     * in any case, as true.
     */
    public boolean getBoolean(String key) {
        return "true".equals(values.get(key));
    }
}
