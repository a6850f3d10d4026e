/*
 * Stand-in for the Facebook Android SDK (com.facebook.*), which cannot be had here. Login answers
 * cancel until the run signs a user in (signInNextLogin); then the registered callback gets an
 * AccessToken for that user. Share and game-request dialogs answer success with a generated id while
 * a user is signed in, and an error otherwise. AppEventsLogger records the events. Results arrive on
 * the main thread, as the real SDK's do after the host forwards them.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static String nextUserId;
    private static String nextUserName;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The run signs this user in: the next login succeeds for that user. */
    public static void signInNextLogin(String userId, String name) {
        nextUserId = userId;
        nextUserName = name;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Ignores activity and permissions and shows no UI, unlike the SDK, which opens its login
        // screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (nextUserId == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = newToken(nextUserId, nextUserName);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    private static AccessToken newToken(String userId, String name) {
        return new AccessToken("fbtoken." + userId + "." + UUID.randomUUID().toString().replace("-", ""), userId, name);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
