package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in (see ActivityRecognition): the PendingIntents of each app (one per run) that asked for
 * activity updates. report sends each of them the activity detected, filled in as a result that
 * ActivityRecognitionResult extracts; a removed PendingIntent gets nothing more.
 */
public final class ActivityRecognitionClient {
    private static final Map<Context, List<PendingIntent>> REQUESTED = new WeakHashMap<>();

    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private List<PendingIntent> requested() {
        return REQUESTED.computeIfAbsent(context, c -> new ArrayList<>());
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        synchronized (REQUESTED) {
            requested().remove(callbackIntent);
            requested().add(callbackIntent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        synchronized (REQUESTED) {
            requested().remove(callbackIntent);
        }
        return Tasks.forResult(null);
    }

    /** The run's report that the user is now doing this activity. */
    public void report(DetectedActivity activity) {
        List<PendingIntent> targets;
        synchronized (REQUESTED) {
            targets = new ArrayList<>(requested());
        }
        Intent fillIn = new Intent().putExtra(ActivityRecognitionResult.EXTRA_RESULT,
                new ActivityRecognitionResult(activity));
        for (PendingIntent target : targets) {
            try {
                target.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                removeActivityUpdates(target);
            }
        }
    }
}
