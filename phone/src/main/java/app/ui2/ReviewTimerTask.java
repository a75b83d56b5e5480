/*
 * Timer task that posts a BackgroundTask built with 14 and both activities to the first activity's
 * UI thread, then shuts down that activity's timerReviewShowup. A null timer makes run throw an
 * uninitialized-property exception after the task has already been posted.
 */
package app.ui2;

import app.tasks.BackgroundTask;
import com.seldara.ActivityTracker.Interface.ActivityNavigation;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewTimerTask extends TimerTask {
    public static final int INITIAL_INDEX;
    public final ActivityNavigation activity;
    public final ActivityNavigation otherActivity;

    static {
        INITIAL_INDEX = 0;
    }

    public ReviewTimerTask(ActivityNavigation activityNavigation, ActivityNavigation activityNavigation2) {
        this.activity = activityNavigation;
        this.otherActivity = activityNavigation2;
    }

    @Override
    public final void run() {
        final ActivityNavigation p_activityNavigation = this.otherActivity;
        final ActivityNavigation p_activityNavigation2 = this.activity;
        // The timer thread only posts the task; its body runs on the activity's UI thread.
        p_activityNavigation2.runOnUiThread(new BackgroundTask(14, p_activityNavigation2, p_activityNavigation));
        Timer timer = p_activityNavigation2.timerReviewShowup;
        if (timer != null) {
            // cancel stops any further runs of this timer, so a repeating schedule fires only
            // once; the current run still finishes, and purge drops the cancelled tasks from the
            // timer's queue.
            timer.cancel();
            Timer timer2 = p_activityNavigation2.timerReviewShowup;
            if (timer2 != null) {
                timer2.purge();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("timerReviewShowup");
                throw null;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("timerReviewShowup");
        throw null;
    }
}
