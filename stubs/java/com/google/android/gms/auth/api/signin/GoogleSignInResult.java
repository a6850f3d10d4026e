/* Stand-in for Google Play services, which cannot be had here: see auth/api/signin/GoogleSignIn. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    /** The account the sign-in intent carries back, or a failure when it carries none. */
    public GoogleSignInResult(Intent data) {
        account = data == null || data.getStringExtra("id") == null ? null
                : new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"));
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
