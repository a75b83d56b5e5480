package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the Google sign-in screen of Google Play services, which is not here. Its one
 * account signs in, granting the scopes given, and is recorded where play-services-auth's
 * GoogleSignIn finds the signed-in account; the result is the one the app's sign-in request gets
 * back. signOut forgets the account, as a sign-out through Google Play services does.
 */
public final class SignInHost {
    public static final String EMAIL = "standin@localhost";

    private SignInHost() {
    }

    public static Intent signIn(Context context, Scope... granted) {
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(EMAIL, "com.google"));
        account.requestExtraScopes(granted);
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return new Intent().putExtra("googleSignInAccount", account);
    }

    public static void signOut(Context context) {
        zbn.zbc(context).zbd();
    }
}
