package com.zalbezo.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The splash view shown over the game's window while it starts; dismiss removes it.
 */
public class SplashView {
    private static SplashView instance;
    private View view;

    public static synchronized SplashView getInstance(Activity activity) {
        if (instance == null) {
            instance = new SplashView();
        }
        return instance;
    }

    public void dismiss() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
