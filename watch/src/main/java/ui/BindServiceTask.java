package ui;

import android.content.Intent;
import android.os.Handler;

import com.seldara.ActivityTracker.Engine.WatchMotionService;
import com.seldara.ActivityTracker.Interface.ActivityMainWatch;

import data.TrackerServiceConnection;
import kotlin.jvm.internal.Ref;

/**
 * Binds the main screen to WatchMotionService once, without creating it: the binding connects
 * when the service runs. Posts the holder's task (itself) again every second until then.
 */
public final class BindServiceTask implements Runnable {
    private final ActivityMainWatch activity;
    private final Handler handler;
    private final Ref.ObjectRef holder;

    public BindServiceTask(ActivityMainWatch activity, Handler handler, Ref.ObjectRef holder) {
        this.activity = activity;
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed() || activity.serviceConnection != null) return;
        TrackerServiceConnection connection = new TrackerServiceConnection();
        if (activity.bindService(new Intent(activity, WatchMotionService.class), connection, 0)) {
            activity.serviceConnection = connection;
        } else {
            handler.postDelayed((Runnable) holder.element, 1000);
        }
    }
}
