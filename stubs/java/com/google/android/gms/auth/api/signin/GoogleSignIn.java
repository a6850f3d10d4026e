/*
 * Stand-in for Google sign-in (Google Play services), which cannot be had here. The sign-in intent
 * carries the account that the run signed in (signInNextLogin); without one the result is a
 * failure, as a cancelled sign-in is. signOut forgets the account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
    static GoogleSignInAccount nextAccount;

    /** The run signs this Google user in: the next sign-in intent answers with that account. */
    public static void signInNextLogin(String id, String email) {
        nextAccount = new GoogleSignInAccount(id, email);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
