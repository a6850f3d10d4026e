package com.zalbezo.lang;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService extends Service {
    private String PackageName;
    private static long delayMillis = 2000;
    private Handler handler = new Handler();

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The "Delayed" extra defaults to 1000 ms. The static field is shared and is overwritten
        // on every start.
        delayMillis = intent.getLongExtra("Delayed", 1000);
        PackageName = intent.getStringExtra("PackageName");
        // Relaunch the given package in a fresh task after the delay, then stop this service.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getLaunchIntentForPackage returns null when the package has no launch activity,
                // so PackageName must name an installed, launchable app.
                Intent mintent = getPackageManager().getLaunchIntentForPackage(PackageName);
                mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                killSelfService.this.startActivity(mintent);
                stopSelf();
            }
        }, delayMillis);
        // Redelivered after a kill, so a restart never comes with a null intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
