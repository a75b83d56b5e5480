/*
 * Keeps only a type, where the real class also carries a confidence.
 */
package com.google.android.gms.location;

import java.io.Serializable;

/** Stand-in (see ActivityRecognition): the kind of activity detected. */
public final class DetectedActivity implements Serializable {
    public static final int ON_FOOT = 2;
    public static final int STILL = 3;

    private final int type;

    public DetectedActivity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
