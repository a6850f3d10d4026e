/*
 * Wraps the Google and Firebase services the SDK uses behind one lazily created singleton. init
 * starts a background read of the advertising id, which is saved to shared preferences, then
 * fetches Remote Config and logs a Firebase Analytics event for each purchase flag that reads
 * true. Google sign-in takes two calls: login builds the client, keeps the listener and opens the
 * sign-in screen, and the host activity must pass its result to onActivityResult, which reports to
 * that listener. signOut acts only on the client that login created, and getFcmToken reads the
 * Firebase instance token.
 */
package com.zalbezo.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class GoogleServiceManager {
    private static GoogleServiceManager instance;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static GoogleServiceManager getInstance() {
        if (instance == null) {
            synchronized (GoogleServiceManager.class) {
                if (instance == null) {
                    instance = new GoogleServiceManager();
                }
            }
        }
        return instance;
    }


    /**
     * The context must be an Activity because it is cast for the Remote Config listener; any other
     * Context makes the cast throw ClassCastException after the id thread has already started.
     */
    public void init(Context context) {
        getAdvertId(context);
        initRemoteConfig((Activity) context);
    }

    //初始化 Firebase Remote Config
    public void initRemoteConfig(final Activity context) {
        // Each flag key is built from the zalbezo_id string resource; with an id of 123 the 3d key
        // is purchase_3d_123_android, and that same string is used as the Analytics event name.
        final String eyouid = context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_id"));
        final String purchase_3d = "purchase_3d_" + eyouid + "_android";
        final String purchase_7d = "purchase_7d_" + eyouid + "_android";
        final String purchase_15d = "purchase_15d_" + eyouid + "_android";
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches are throttled to one per 3600 seconds, so calls within an hour of a fetch reuse
        // the cached values instead of contacting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults come from the remote_config_defaults XML resource, so a flag still has a value
        // when the fetch fails or has never run.
        mFirebaseRemoteConfig.setDefaultsAsync(MResource.getIdByName(context, "xml", "remote_config_defaults"));
        // The listener is scoped to the activity, so it is dropped if the activity stops before
        // the fetch completes.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // The reads below run on both success and failure.
                            LogUtil.d("Config params Successful ");
                        } else {
                            LogUtil.d("Config params failed ");
                        }
                        // 获取购买状态参数
                        boolean isPurchase3dVersion = mFirebaseRemoteConfig.getBoolean(purchase_3d);
                        if (isPurchase3dVersion) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            //如果是3d版本
                            Bundle params = new Bundle();
                            mFirebaseAnalytics.logEvent(purchase_3d, params);
                            LogUtil.d("Config params " + " " + purchase_3d);
                        }
                        boolean isPurchase7dVersion = mFirebaseRemoteConfig.getBoolean(purchase_7d);
                        if (isPurchase7dVersion) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            //如果是7d版本
                            Bundle params = new Bundle();
                            mFirebaseAnalytics.logEvent(purchase_7d, params);
                            LogUtil.d("Config params " + " " + purchase_7d);
                        }
                        boolean isPurchase15dVersion = mFirebaseRemoteConfig.getBoolean(purchase_15d);
                        if (isPurchase15dVersion) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            //如果是15d版本
                            Bundle params = new Bundle();
                            mFirebaseAnalytics.logEvent(purchase_15d, params);
                            LogUtil.d("Config params " + " " + purchase_15d);
                        }
                    }
                });
    }


    /**
     * The advertising id lookup blocks and may not run on the main thread, so it runs on a new
     * thread and this method returns at once; advertId is saved only after that thread finishes.
     */
    public void getAdvertId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                String id = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the lookup fails nothing is stored, and a null id would be stored as the
                // text null because of the string concatenation.
                if (adInfo != null) {
                    try {
                        id = adInfo.getId();
                        SharedPreferencesUtils.setParam(context.getApplicationContext(), "advertId", "" + id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the sign-in screen; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int RC_SIGN_IN = 9001;
    private OnGooglePLoginLinistener onGooglePLoginLinistener;

    /**
     * Does nothing until login has created a client, and the completion callback is empty, so the
     * outcome is not reported.
     */
    public void signOut() {
        if (mGoogleSignInClient != null)
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                }
            });
    }

    public void login(Activity activity, OnGooglePLoginLinistener onGooglePLoginLinistener) {
        // The listener is replaced on each call, so only the latest login's listener hears the
        // result.
        this.onGooglePLoginLinistener = onGooglePLoginLinistener;
        // Built on the games sign-in defaults, also asking for the account id and email that
        // onActivityResult hands to the listener.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            try {
                // Exceptions here, including a null account, reach the listener as an error.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount account = result.getSignInAccount();
                    // The account id is what onSuccess receives as its first argument.
                    String token = account.getId();
                    String email = account.getEmail();
                    if (onGooglePLoginLinistener != null)
                        onGooglePLoginLinistener.onSuccess(token, email);
                } else {
                    if (onGooglePLoginLinistener != null)
                        onGooglePLoginLinistener.onError("google faile");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (onGooglePLoginLinistener != null)
                    onGooglePLoginLinistener.onError(e.toString());
            }
        }
    }

    public String getFcmToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
