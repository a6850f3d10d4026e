/* Stand-in for Google Play services, which cannot be had here: see auth/api/signin/GoogleSignIn. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (GoogleSignIn.nextAccount != null) {
            intent.putExtra("id", GoogleSignIn.nextAccount.getId()).putExtra("email", GoogleSignIn.nextAccount.getEmail());
        }
        return intent;
    }

    /**
     * The task returned is already successful, rather than one that completes after Google signs
     * the user out.
     */
    public Task<Void> signOut() {
        GoogleSignIn.nextAccount = null;
        return new Task<Void>(true, null);
    }
}
