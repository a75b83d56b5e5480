package com.google.android.gms.wearable;

/** Stand-in for a Data Layer message as a listener receives it (Play services is not here). */
public class MessageEvent {
    private final String path;
    private final byte[] data;

    MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
