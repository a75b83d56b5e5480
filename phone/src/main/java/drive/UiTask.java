/*
 * Runnables posted to the GoogleFit screen's UI thread, with kind choosing what happens to its
 * alertDialog or timer. Kinds 0 and 3 dismiss the dialog, 4 and higher set the please-wait
 * message, 1 stops the polling timer if there is one, and 2 starts a new one. Kind 2 stores both
 * the timer and its task on the screen, which is how kind 1 later finds the timer to stop.
 */
package drive;

import android.app.AlertDialog;
import android.app.Dialog;

import com.seldara.ActivityTracker.Engine.GoogleFit;
import com.seldara.ActivityTracker.R;

import java.util.Timer;

import kotlin.jvm.internal.Intrinsics;

public final class UiTask implements Runnable {
    public final int kind;
    public final GoogleFit fit;

    public UiTask(GoogleFit googleFit, int i3) {
        this.kind = i3;
        this.fit = googleFit;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i3 = this.kind;
        GoogleFit googleFit = this.fit;
        switch (i3) {
            case 0:
                int i4 = GoogleFit.ZERO;
                Intrinsics.checkNotNullParameter(googleFit, "this$0");
                // alertDialog is late-initialised; dismissing it before it exists throws.
                Dialog dialog = googleFit.alertDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                    throw null;
                }
            case 1:
                int i5 = GoogleFit.ZERO;
                Intrinsics.checkNotNullParameter(googleFit, "this$0");
                // Unlike the dialog kinds, a null timer here is simply ignored.
                Timer timer = googleFit.timer;
                if (timer != null) {
                    timer.cancel();
                    Timer timer2 = googleFit.timer;
                    if (timer2 != null) {
                        timer2.purge();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("timer");
                        throw null;
                    }
                }
                return;
            case 2:
                int i6 = GoogleFit.ZERO;
                Intrinsics.checkNotNullParameter(googleFit, "this$0");
                // Each start replaces googleFit.timer and timerTask with new objects; no earlier
                // timer is touched here.
                TimerTaskRunner timerTaskRunner = new TimerTaskRunner(googleFit, 0);
                googleFit.timerTask = timerTaskRunner;
                Timer timer3 = new Timer();
                googleFit.timer = timer3;
                // The first firing comes 5 seconds after scheduling, then one every 5 seconds;
                // each runs TimerTaskRunner mode 0.
                timer3.schedule(timerTaskRunner, 5000L, 5000L);
                return;
            case 3:
                AlertDialog alertDialog = googleFit.alertDialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                    throw null;
                }
            default:
                // The bucket handler posts kind 4 when it stops early, so the dialog shows the
                // please-wait text while the queries finish.
                AlertDialog alertDialog2 = googleFit.alertDialog;
                if (alertDialog2 != null) {
                    alertDialog2.setMessage(googleFit.getResources().getString(R.string.pleaseWait));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                    throw null;
                }
        }
    }
}
