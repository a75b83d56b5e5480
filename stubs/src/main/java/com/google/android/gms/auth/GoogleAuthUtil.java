package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the token service of Google Play services (play-services-auth-base), which is not
 * here. It hands an OAuth token to the account signed in through GoogleSignIn for a scope that
 * account was granted; any other request needs the user's consent first.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** scope is "oauth2:" followed by the scopes, separated by spaces. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !accountName.equals(account.getEmail())) {
            throw new UserRecoverableAuthException("NeedPermission", null);
        }
        for (String name : scope.substring("oauth2:".length()).trim().split("\\s+")) {
            if (!account.getGrantedScopes().contains(new Scope(name))) {
                throw new UserRecoverableAuthException("NeedPermission", null);
            }
        }
        return "standin." + accountName;
    }
}
