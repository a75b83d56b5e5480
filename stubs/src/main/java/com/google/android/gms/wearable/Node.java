package com.google.android.gms.wearable;

/** Stand-in for a Data Layer node (Play services is not here): a device that messages can reach. */
public interface Node {
    String getId();
}
