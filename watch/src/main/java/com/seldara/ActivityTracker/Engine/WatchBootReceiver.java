/*
 * Broadcast receiver on the watch that starts WatchMotionService in the foreground for any
 * received broadcast except shutdown. Each step is logged through ChartUtils.log. Any exception
 * thrown while starting the service is caught and logged instead of crashing the receiver.
 */
package com.seldara.ActivityTracker.Engine;

import util.ChartUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class WatchBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ChartUtils.log("WatchBootReceiver");
        // A null intent ends the call after logging, before the action is read.
        if (intent == null) return;
        try {
            // A shutdown broadcast returns early, so the service is never started while the device
            // powers off.
            if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.ACTION_SHUTDOWN")) {
                return;
            }

            if (context == null) {
                ChartUtils.log("WatchBootReceiver. context null");
                return;
            }

            Intent intentService = new Intent(context, WatchMotionService.class);
            intentService.putExtra("parent", "BootReceiver");

            // Android requires a service started this way to call startForeground promptly, or the
            // system stops it.
            context.startForegroundService(intentService);

            ChartUtils.log("WatchBootReceiver. Done");
        } catch (Exception e) {
            ChartUtils.log("! Exception: " + e.getMessage());
        }

    }
}
