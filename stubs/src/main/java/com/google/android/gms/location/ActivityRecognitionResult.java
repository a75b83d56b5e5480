/*
 * Carries only the most probable activity, as a Serializable extra under a fixed key, where the
 * real result is Parcelable.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;

/** Stand-in (see ActivityRecognition): the activity detected, carried in the intent it fills in. */
public final class ActivityRecognitionResult implements Serializable {
    static final String EXTRA_RESULT = "com.google.android.gms.location.ActivityRecognitionResult";

    private final DetectedActivity mostProbable;

    ActivityRecognitionResult(DetectedActivity mostProbable) {
        this.mostProbable = mostProbable;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_RESULT);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_RESULT) : null;
    }

    public DetectedActivity getMostProbableActivity() {
        return mostProbable;
    }
}
