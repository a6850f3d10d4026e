package com.zalbezo.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalbezo.tool.MResource;

/**
 * The splash the host app shows over the game (its view with id "splash_view"); dismiss removes
 * it once the game is back in front.
 */
public class SplashView {
    private static SplashView instance;
    private final Activity activity;

    private SplashView(Activity activity) {
        this.activity = activity;
    }

    public static synchronized SplashView getInstance(Activity activity) {
        // A new instance when the activity changes, so an old activity is not kept or searched.
        if (instance == null || instance.activity != activity) {
            instance = new SplashView(activity);
        }
        return instance;
    }

    public void dismiss() {
        View splash = activity.findViewById(MResource.getIdByName(activity, "id", "splash_view"));
        // Does nothing when the view is gone or its parent isn't a ViewGroup, so a second call is
        // harmless.
        if (splash != null && splash.getParent() instanceof ViewGroup) {
            ((ViewGroup) splash.getParent()).removeView(splash);
        }
    }
}
