package engine;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;

import drive.TrackerIntentService;

/**
 * Receives the activity recognition updates that ActivityNavigation requests and passes the most
 * probable activity on as "UpdateUserActivityType", whose "activity" extra is its DetectedActivity
 * type (2 on foot starts the service's stopwatch, 3 still stops it).
 */
public final class ActivityRecognitionService extends TrackerIntentService {

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ActivityRecognitionResult.hasResult(intent)) {
            return;
        }
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        Intent update = new Intent("UpdateUserActivityType");
        update.putExtra("activity", result.getMostProbableActivity().getType());
        LocalBroadcastManager.getInstance(this).sendBroadcast(update);
    }
}
