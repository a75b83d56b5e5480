/*
 * A single TimerTask type whose mode picks both how target is cast and what run does on the timer
 * thread. Mode 0 posts the GoogleFit result and finishes queries, 1 posts a task to an
 * ActivityNavigation's UI thread and stops its help timer, and 2 moves one ConfettiPiece a step.
 * Any other value resumes ads on a BaseAdActivity and stops its ad timer. A target of the wrong
 * type for its mode throws ClassCastException.
 */
package drive;

import app.ui2.BaseAdActivity;
import app.ui2.ConfettiPiece;

import android.graphics.PointF;

import com.seldara.ActivityTracker.Interface.ActivityNavigation;
import com.seldara.ActivityTracker.Engine.GoogleFit;

import androidx.activity.d_2;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerTaskRunner extends TimerTask {
    public static final int ZERO;
    public final int mode;
    public final Object target;

    static {
        ZERO = 0;
    }

    public TimerTaskRunner(Object obj, int i3) {
        this.mode = i3;
        this.target = obj;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        int i3 = this.mode;
        Object obj = this.target;
        switch (i3) {
            case 0:
                // UiTask kind 2 schedules this mode every 5 seconds, so it repeats until that
                // timer is cancelled, which UiTask kind 1 does.
                GoogleFit.postResult((GoogleFit) obj);
                GoogleFit.finishQueries((GoogleFit) obj);
                return;
            case 1:
                ActivityNavigation activityNavigation = (ActivityNavigation) obj;
                activityNavigation.runOnUiThread(new d_2(activityNavigation, 14));
                Timer timer = activityNavigation.timerHelpAccuracy;
                if (timer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("timerHelpAccuracy");
                    throw null;
                }
                // Cancelling the timer that runs this task makes it fire only once; purge then
                // drops the cancelled tasks from its queue.
                timer.cancel();
                Timer timer2 = activityNavigation.timerHelpAccuracy;
                if (timer2 != null) {
                    timer2.purge();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("timerHelpAccuracy");
                    throw null;
                }
            case 2:
                ConfettiPiece confettiPiece = (ConfettiPiece) obj;
                PointF pointF = confettiPiece.position;
                float f = pointF.x;
                float f3 = confettiPiece.angle;
                // Moves the piece speed/100 along its angle: cos adds to x and sin is taken off y,
                // because screen y grows downward. With angle 0 and speed 200, x grows by 2 and y
                // stays the same.
                pointF.x = ((((float) Math.cos(f3)) * confettiPiece.speed) / 100) + f;
                pointF.y -= (((float) Math.sin(f3)) * confettiPiece.speed) / 100;
                // Rotation and wobble each advance by a hundredth of their speed per tick.
                confettiPiece.rotation += confettiPiece.rotationSpeed / 100;
                confettiPiece.wobble += confettiPiece.wobbleSpeed / 100;
                return;
            default:
                MotionLifecycleHandler adHolder = (MotionLifecycleHandler) obj;
                // Broadcasts ResumeAds locally, then cancels and purges timerAdClosed, so this
                // fires once. A timerAdClosed that is unset throws.
                LocalBroadcastManager.getInstance((BaseAdActivity) adHolder.getTarget()).sendBroadcast(new Intent("ResumeAds"));
                Timer timer3 = ((BaseAdActivity) adHolder.getTarget()).timerAdClosed;
                if (timer3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("timerAdClosed");
                    throw null;
                }
                timer3.cancel();
                Timer timer4 = ((BaseAdActivity) adHolder.getTarget()).timerAdClosed;
                if (timer4 != null) {
                    timer4.purge();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("timerAdClosed");
                    throw null;
                }
        }
    }
}
