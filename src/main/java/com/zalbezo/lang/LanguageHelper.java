package com.zalbezo.lang;

import android.content.Context;

import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.Locale;

/**
 * The language in use: the stored choice, or the device's when none (or "def") is stored.
 */
public class LanguageHelper {
    public static String getLanguage(Context context) {
        String lang = (String) SharedPreferencesUtils.getParam(context, "lang", "");
        if (lang.length() == 0 || "def".equals(lang)) {
            // Device locale as a language tag, e.g. "en-US" for English in the United States.
            return Locale.getDefault().toLanguageTag();
        }
        return lang;
    }
}
