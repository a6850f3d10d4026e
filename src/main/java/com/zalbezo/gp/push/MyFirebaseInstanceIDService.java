/*
 * Declares a FirebaseMessagingService subclass that adds only a log tag.
 */
package com.zalbezo.gp.push;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
}
