package com.google.android.gms.auth.api.proxy;

/** Stand-in (see com.google.android.gms.auth.api.AuthProxy). */
public interface ProxyApi {
}
