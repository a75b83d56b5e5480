package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.common.api.Api;

/**
 * Stand-in (see GoogleAuthUtil) for the auth proxy of play-services-auth-base, which
 * play-services-auth's Auth names when it loads. The proxy goes through Google Play services,
 * which is not here, so there is none.
 */
public final class AuthProxy {
    public static final Api API = null;
    public static final ProxyApi ProxyApi = null;

    private AuthProxy() {
    }
}
