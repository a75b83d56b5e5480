/*
 * Starts MotionService for any broadcast except a shutdown broadcast. It first returns early on a
 * null intent or context, and it tags the service intent with a "parent" extra of "BootReceiver".
 */
package com.seldara.ActivityTracker.Engine;

import androidx.core.content.ContextCompat;

import util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppUtils.log("BootReceiver");
        if (intent == null){return;}
        if(Intrinsics.areEqual(intent.getAction(), "android.intent.action.ACTION_SHUTDOWN")){
            return;
        }else {
            if (context == null) {
                return;
            }
            // Any exception from starting the service is only logged, so the receiver itself never
            // fails.
            try{
                Intent serviceIntent = new Intent(context, MotionService.class);
                serviceIntent.putExtra("parent", "BootReceiver");
                // From API 26 on, the start must go through startForegroundService, and the
                // service must then call startForeground soon after.
                if (Build.VERSION.SDK_INT >= 26){
                    ContextCompat.startForegroundService(context, serviceIntent);
                }else {
                    context.startService(serviceIntent);
                }
            } catch (Exception e){
                AppUtils.log("! Exception: "+e.getMessage());
            }
        }
    }
}
