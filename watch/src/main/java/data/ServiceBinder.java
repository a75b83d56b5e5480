package data;

import android.os.Binder;

/** What WatchMotionService hands to a client that binds to it. */
public final class ServiceBinder extends Binder {
}
