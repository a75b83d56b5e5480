/*
 * Routes alarm and local-broadcast actions by name to either the motion service or the main
 * screen, depending on the mode fixed at construction. DataFromStorageLoaded, sent by
 * AppState.loadData, reaches both sides: the service shows its step notification again and the
 * screen redraws its widgets.
 */
package data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldara.ActivityTracker.Engine.WatchMotionService;
import com.seldara.ActivityTracker.Interface.ActivityMainWatch;

/**
 * One receiver for the watch's alarms and local broadcasts. Mode 0 serves WatchMotionService, mode
 * 1 the main screen; actions without a branch for the mode are ignored.
 */
public final class DataBroadcastReceiver extends BroadcastReceiver {
    private final Object target;
    private final int mode;

    public DataBroadcastReceiver(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        if (mode == 0) {
            // A mode-0 receiver must be built with a WatchMotionService as target, or this cast
            // throws.
            WatchMotionService service = (WatchMotionService) target;
            switch (action) {
                case "MidnightNotificationsAlarm": service.scheduleMidnightAlarm(); break;
                case "DailyNotificationsAlarm": service.scheduleDailyAlarm(true); break;
                case "WeeklyNotificationAlarm": service.scheduleWeeklyAlarm(true); break;
                case "DataFromStorageLoaded": service.showStepsNotification(); break;
                default: break;
            }
        } else if (mode == 1) {
            switch (action) {
                // Falls through, so finishing the load and an explicit refresh both redraw the
                // widgets.
                case "DataFromStorageLoaded":
                case "RefreshInterface": ((ActivityMainWatch) target).refreshWidgets(); break;
                default: break;
            }
        }
    }
}
