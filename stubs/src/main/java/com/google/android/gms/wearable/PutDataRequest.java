package com.google.android.gms.wearable;

/**
 * Stand-in for a Data Layer item ready to be put (Play services is not here). The stand-in
 * delivers every put at once, so urgency changes nothing.
 */
public class PutDataRequest {
    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public PutDataRequest setUrgent() {
        return this;
    }
}
