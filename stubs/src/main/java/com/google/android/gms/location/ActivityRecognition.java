package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' activity recognition, which is not here (the registry serves
 * play-services-location, but its client needs Play services to answer). The client keeps the
 * PendingIntents that asked for updates and sends each activity that the run reports to them.
 */
public final class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
