/*
 * Abstract IntentService base that passes null as the worker name.
 */
package drive;

import android.app.IntentService;

public abstract class TrackerIntentService extends IntentService {
    protected TrackerIntentService() {
        super(null);
    }
}
