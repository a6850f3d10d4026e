/*
 * Helpers reached statically or through a lazily made singleton. They read the app's meta-data and
 * version, build sorted URL-encoded parameter text, map a currency code to a region, and open
 * store or Facebook pages with a browser fallback. They also save a shared picture to the media
 * gallery and read or write a few flags through SharedPreferencesUtils. The instance holds no
 * fields, so clean() only makes the next getInstance() build a new object.
 */
package com.zalbezo.tool;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers shared by the SDK's jobs.
 */
public class ZalbeZoUtil {
    private static ZalbeZoUtil instance;

    /**
     * Created on first use under the class lock. After clean() the next call makes a fresh
     * instance.
     */
    public static synchronized ZalbeZoUtil getInstance() {
        if (instance == null) {
            instance = new ZalbeZoUtil();
        }
        return instance;
    }

    public void clean() {
        instance = null;
    }

    public static boolean isNullOrEmpty(String s) {
        // Whitespace-only text counts as empty, so "  " gives true, the same as null.
        return s == null || s.trim().length() == 0;
    }

    /** The application's meta-data value for the key, or null. */
    public static String getDatainfo(Context context, String key) {
        try {
            // Without the GET_META_DATA flag the metaData bundle is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) return null;
            // Non-text meta-data such as an integer 5 comes back as the text "5".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives "" rather than null, the same as a lookup
            // failure.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The order's parameters as one "key=value&..." text, keys sorted, values URL-encoded. */
    public static String spliceParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys by String order, so the caller's map order does not matter.
        // A null key makes the copy throw. Keys are not encoded and null values become empty; for
        // example {b="x y", a=null} gives "a=&b=x+y".
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ex) {
                // UTF-8 support is required of every Java platform, so this branch is not expected
                // to run.
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    /** The region whose currency is the given code (for example TW for TWD), or the code itself. */
    public static String getCurrencyCode(String currency) {
        // The first matching locale in getAvailableLocales order wins. For a currency shared by
        // several regions, such as EUR, the region returned depends on that order. An unmatched
        // code such as "XYZ" comes back unchanged.
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                // Locales without a two-letter country, such as language-only ones, are skipped.
                // Regions whose currency lookup throws or gives no currency fall into the catch
                // and are skipped too.
                if (locale.getCountry().length() == 2 && Currency.getInstance(locale).getCurrencyCode().equals(currency)) {
                    return locale.getCountry();
                }
            } catch (Exception ignored) {
            }
        }
        return currency;
    }

    public void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Limits the intent to the Play Store app. If that app is absent, startActivity throws and
        // the https store page opens in any browser instead. NEW_TASK lets a non-activity context
        // start either intent.
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /** Opens the page in the Facebook app, or in the browser when the app is missing. */
    public void openFacebookApp(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url));
        intent.setPackage("com.facebook.katana");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // The fallback has no package, so any app that can view the plain URL handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** Saves the picture into the gallery; answers where it is, or null. */
    public static Uri saveShareImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps each shared picture's name apart from earlier ones.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // When the media provider refuses the row, insert gives null and nothing is written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return null;
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failure while writing is only logged; the inserted uri is still returned.
            LogUtil.d("saveShareImageToGallery " + e);
        }
        return uri;
    }

    /** The choice the login dialog reads as auto-login. */
    public void setAutoLoginStauts(Context context, boolean autoLogin) {
        // Stored as a Boolean, so it must be read with a Boolean default.
        SharedPreferencesUtils.setParam(context, "flag2", autoLogin);
    }

    public Boolean isTWDCurrency(Context context) {
        // With the "0" default, a missing "localc" key gives false.
        return "TWD".equals(SharedPreferencesUtils.getParam(context, "localc", "0"));
    }

    /** True when the server found a local currency for this place. */
    public Boolean isLocalCurrency(Context context) {
        String localc = (String) SharedPreferencesUtils.getParam(context, "localc", "0");
        // "0" (the missing-key default) and "1" both mean no local currency. For example "TWD"
        // gives true, while "1" or "  " gives false.
        return !"0".equals(localc) && !"1".equals(localc) && !isNullOrEmpty(localc);
    }

    public Boolean isOpenMorePay(Context context) {
        // Only a stored "1" gives true; a missing key reads as "0".
        return "1".equals(SharedPreferencesUtils.getParam(context, "cnpaymentflag", "0"));
    }
}
