package com.google.android.gms.wearable;

import android.net.Uri;

/** Stand-in for a stored Data Layer item: its uri and its map (Play services is not here). */
public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
