/*
 * Stand-in for Firebase Cloud Messaging's service, which cannot be had here: a plain Service whose
 * subclass a run hands a RemoteMessage (onMessageReceived) or a new token (onNewToken).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
