package ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.seldara.ActivityTracker.Engine.WatchMotionService;

import kotlin.jvm.internal.Ref;

/**
 * Waits for the step permission: once granted it starts WatchMotionService, until then it posts
 * the holder's task (itself) again every second while the activity lives.
 */
public final class PermissionRequester implements Runnable {
    private final Activity activity;
    private final String permission;
    private final Handler handler;
    private final Ref.ObjectRef holder;

    public PermissionRequester(Activity activity, String permission, Handler handler, Ref.ObjectRef holder) {
        this.activity = activity;
        this.permission = permission;
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            activity.startForegroundService(new Intent(activity, WatchMotionService.class));
        } else {
            handler.postDelayed((Runnable) holder.element, 1000);
        }
    }
}
