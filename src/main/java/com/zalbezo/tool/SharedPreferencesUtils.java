/*
 * Keeps the SDK's settings in one private preferences file. setParam picks the typed put from the
 * value's runtime class, and getParam picks the typed get from the default's class, so a key must
 * be read back with a default of the type it was written with.
 */
package com.zalbezo.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences, each value stored and read back with the type of the value or default.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "zalbezo_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key. Any other class, such as a Double 1.5, is stored as its
     * toString text "1.5", so it can only be read back as a String.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * A null default, or any default that is not Boolean, Integer, Long or Float, falls through to
     * getString.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
