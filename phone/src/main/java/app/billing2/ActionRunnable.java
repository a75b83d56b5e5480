package app.billing2;

import analytics.Analytics;
import app.tasks.ClickHandler;
import app.ui2.AlertDialog2;
import kotlin.jvm.internal.Intrinsics;
import broadcast.ActivityUtilsKt;

import android.content.Intent;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.seldara.ActivityTracker.R;

/**
 * actionId picks the work. 0 logs PauseAds to analytics, 1 resumes ads and shows a notice, and any
 * other value takes the default branch.
 */
public final class ActionRunnable implements Runnable {
  public final int actionId;

  public ActionRunnable(int i) {
    this.actionId = i;
  }

  @Override
  public final void run() {
    switch (this.actionId) {
      case 0: {
        ClickHandler activity = BillingManager.activity;
        // BillingManager.activity has to be set before run(). When it is null the branch ends in a
        // throw instead of going on.
        if (activity == null) {
          Intrinsics.throwUninitializedPropertyAccessException("activity");
          throw null;
        }

        Analytics.send("PauseAds", ActivityUtilsKt.getManager(activity));
        break;
      }
      case 1: {
        ClickHandler activity = BillingManager.activity;
        if (activity == null) {
          Intrinsics.throwUninitializedPropertyAccessException("activity");
          throw null;
        }

        // ResumeAds is the action that ActionReceiver routes to resumeAds().
        ActivityUtilsKt.getManager(activity).sendBroadcast(new Intent("ResumeAds"));

        // The field is read again and checked again before the dialog uses it.
        activity = BillingManager.activity;
        if (activity == null) {
          Intrinsics.throwUninitializedPropertyAccessException("activity");
          throw null;
        }

        String resumeTitle = activity.getResources().getString(R.string.ResumeAdsTitleTxt);
        Intrinsics.checkNotNullExpressionValue(resumeTitle, "getString(...)");

        ClickHandler messageActivity = BillingManager.activity;
        if (messageActivity == null) {
          Intrinsics.throwUninitializedPropertyAccessException("activity");
          throw null;
        }

        String resumeMessage = messageActivity.getResources().getString(R.string.ResumeAdsTxt);
        Intrinsics.checkNotNullExpressionValue(resumeMessage, "getString(...)");

        AlertDialog2 alert = new AlertDialog2(activity, resumeTitle, resumeMessage);
        alert.addButton(
                "OK",
                NoOpAction.INSTANCE
        );
        alert.show();
        break;
      }
      default: {
        AlarmManagerSchedulerBroadcastReceiver.a();
        break;
      }
    }
  }
}
