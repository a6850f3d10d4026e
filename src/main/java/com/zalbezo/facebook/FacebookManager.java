/*
 * Wraps the Facebook SDK for login and logout, link sharing, game request invites and a Graph
 * request for the current user's profile, each reporting to a listener. The dialogs and the login
 * flow all register their callbacks on one static CallbackManager, which init creates. Those
 * callbacks fire only when the host Activity passes its results to onActivityResult here. So init
 * must run before invite, share or facebookLogin, while getUserInfo and getCurrentAccessToken use
 * the SDK's current access token instead.
 */
package com.zalbezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnFacebookShareListener;
import com.zalbezo.gp.listener.OnFacebookUserInfoistener;
import com.zalbezo.tool.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.net.URLDecoder;
import java.util.Arrays;

import org.json.JSONObject;

/**
 *
 * Facebook API (login, share, game requests, user info)
 */
public class FacebookManager {

    private static FacebookManager instance;
    /**
     * Shared by every dialog here and by FacebookShareHelper; it stays null until init runs, and
     * each later init replaces it, so callbacks registered on the previous manager stop receiving
     * results.
     */
    public static CallbackManager callbackManager;

    /**
     * The second null check inside the lock means two threads racing past the first check still
     * construct only one instance.
     */
    public static FacebookManager getInstance() {
        if(instance == null){
            synchronized (FacebookManager.class){
                if(instance == null){
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    private FacebookManager(){}

    /**
     * Only logs whether the SDK is already initialized, without initializing it, then creates a
     * fresh CallbackManager.
     */
    public void init(Context context){
        LogUtil.d("FacebookInitialize:"+ FacebookSdk.isInitialized());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Facebook game request
     * 此回调函数由实际使用者负责。建议 Fragment 或 Activity 重写 onActivityResult(...) 方法并调用此回调函数。
     * CallbackManager 是一个 FacebookCallback 的管理接口，SDK 所有需要执行回调的地方，都会通过此接口注册回调。
     * 应用主控 Activity 的 onActivityResult(...) 回调方法里，必须调用此 onActivityResult(...)。
     * 否则无法正常使用回调。
     *
     * @param listener callback
     */
    public void invite(Activity act, String message, final OnFacebookInviteListener listener){
        // A new dialog is built per call, so each invite registers its own callback on the shared
        // manager.
        GameRequestDialog requestDialog = new GameRequestDialog(act);
        requestDialog.registerCallback(callbackManager ,new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                listener.onSuccess(result.getRequestId(),result.getRequestRecipients());

            }
            @Override
            public void onCancel() {
                listener.onCancel();
            }
            @Override
            public void onError(FacebookException error) {
                listener.onError(error.toString());
            }
        });
        // The message is URL-decoded first, so "Play%20now+!" becomes "Play now !"; a malformed
        // escape such as a lone "%" makes decode throw before any dialog is shown.
        GameRequestContent content = new GameRequestContent.Builder().setMessage(URLDecoder.decode(message)).build();
        requestDialog.show(content);
    }

    public void share(Activity act, String link ,final OnFacebookShareListener listener){
        ShareDialog shareDialog = new ShareDialog(act);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A null result is reported as an error with the fixed text "error" rather than as
                // success.
                if (result != null) {
                    listener.onSuccess();
                } else {
                    listener.onError("error");
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error.toString());
            }
        });
        // When link sharing cannot be shown, no dialog appears and the listener gets an error.
        boolean can = ShareDialog.canShow(ShareLinkContent.class);
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
        .setContentUrl(Uri.parse(link)).build();
        if (can){
            shareDialog.show(shareLinkContent);
        } else {
            listener.onError("the share dialog cannot be shown");
        }
    }

    //user info
    public void getUserInfo(final OnFacebookUserInfoistener listener){
        // The listener hears only of a response that carries a JSON object; when object is null
        // nothing is reported, since this listener has no error path here.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if(object != null){
                            listener.onSuccess(object);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Comma-separated field list; FacebookUserInfoSync compares values under these same key
        // names.
        parameters.putString("fields", "id,name,first_name,last_name,link,email,gender,locale,timezone," +
                "verified,updated_time");
        request.setParameters(parameters);
        // Returns at once; the result arrives later in onCompleted.
        request.executeAsync();
    }

    public AccessToken getCurrentAccessToken(){
        return AccessToken.getCurrentAccessToken();
    }
    /**
     * @param listener callback
     */
    public void facebookLogin(Activity act, final OnFacebookLoginistener listener) {
        // Login asks for the email and public_profile read permissions; its outcome comes back
        // through onActivityResult, after the callback below is registered on the shared
        // LoginManager.
        LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Logging out on error clears any session left from the failed login
                        // before the listener is told.
                        LoginManager.getInstance().logOut();
                        listener.onError(e.toString());
                    }
                });
    }
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Calls made before init are ignored by the null check, and any exception raised while
     * dispatching is caught and dropped.
     */
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        try {
            if(callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception e){}
    }
}
