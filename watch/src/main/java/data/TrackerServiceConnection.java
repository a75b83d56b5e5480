package data;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import util.ChartUtils;

/** The main screen's binding to WatchMotionService, which keeps the service running while bound. */
public final class TrackerServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ChartUtils.log("WatchMotionService connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ChartUtils.log("WatchMotionService disconnected");
    }
}
