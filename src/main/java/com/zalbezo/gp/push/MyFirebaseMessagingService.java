/*
 * Receives Firebase Cloud Messaging tokens and messages and turns messages into local
 * notifications. onMessageReceived takes a body and a sound flag from the data payload, and a body
 * from the notification part. It passes each body it finds to sendNotification, which builds a
 * notification that opens the app's launch activity. The channel id, icon, title and custom sound
 * are looked up by resource name through MResource.
 */
package com.zalbezo.gp.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        // The token is only logged here; it is neither stored nor sent anywhere.
        Log.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        LogUtil.d("FROM" + remoteMessage.getData());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Get message text from payload.
            String msg = remoteMessage.getData().get("body");
            // Get sound type.
            String sound = remoteMessage.getData().get("sound");
            if (msg != null) {
                // A missing or empty sound flag becomes "0", which selects the system default
                // sound in sendNotification. A data payload without a body produces no
                // notification from this branch.
                if (sound == null || sound.equals("")) {
                    sound = "0";
                }
                // Show notification with text in payload.
                sendNotification(msg, sound);
            }

        }

        // A message with both a data body and a notification part posts twice. Both posts use id
        // 0, so the second replaces the first on screen.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody(), "0");
        }


    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String sound) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the launch activity to the front
        // and finishes the activities above it, so a second copy is not stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once. FLAG_IMMUTABLE satisfies the
        // explicit mutability flag that newer Android targets require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(MResource.getIdByName(getApplicationContext(), "string", "default_notification_channel_id"));
        Uri defaultSoundUri;
        // Only the exact string "1" picks the bundled raw sound, addressed by an android.resource
        // URI built from the package name and the resource id. Any other value, "0" included, gets
        // the default notification sound.
        if (sound.equals("1")) {
            int audioId = MResource.getIdByName(getApplicationContext(), "raw", "abcd");
            defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + audioId);
        } else {
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(MResource.getIdByName(getApplicationContext(), "drawable", "app_icon"))
                        .setContentTitle(getString(MResource.getIdByName(getApplicationContext(), "string", "app_name")))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "EYOU",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

        }
        // The fixed id 0 means each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
