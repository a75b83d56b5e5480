package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;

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
        // id, id token, email, display, given and family name, photo, expiry (s), obfuscated id, granted scopes
        GoogleSignInAccount account = GoogleSignInAccount.zaa(EMAIL, null, EMAIL, "Stand-in", null, null, null,
                Long.MAX_VALUE / 1000, EMAIL, new HashSet<>(Arrays.asList(granted)));
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return new Intent().putExtra("googleSignInAccount", account);
    }

    public static void signOut(Context context) {
        zbn.zbc(context).zbd();
    }
}
