package com.google.android.gms.auth;

/** Stand-in (see GoogleAuthUtil): a token request that failed. */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
