/*
 * Runs one of two ad-related steps chosen at construction, sending a local broadcast through the
 * LocalBroadcastManager bound to BillingManager.activity. The action strings PauseAds and
 * ResumeAds are the ones ActionReceiver.onReceive maps to pauseAds and resumeAds. When resuming,
 * it then shows an AlertDialog2 whose text comes from string resources. BillingManager.activity
 * must be set before run is called.
 */
package app.billing2;

import androidx.appcompat.app.AppCompatActivity;
import app.ui2.AlertDialog2;
import kotlin.jvm.internal.Intrinsics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;

import com.seldara.ActivityTracker.R;

/**
 * actionId picks the work. 0 broadcasts PauseAds, 1 resumes ads and shows a notice, and any other
 * value does nothing.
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
        // A null activity ends in throwUninitializedPropertyAccessException, which throws, so the
        // throw null after it is never reached; the same pattern repeats below.
        AppCompatActivity activity = BillingManager.activity;
        if (activity == null) {
          Intrinsics.throwUninitializedPropertyAccessException("activity");
          throw null;
        }

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PauseAds"));
        break;
      }
      case 1: {
        AppCompatActivity activity = BillingManager.activity;
        if (activity == null) {
          Intrinsics.throwUninitializedPropertyAccessException("activity");
          throw null;
        }

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ResumeAds"));

        activity = BillingManager.activity;
        if (activity == null) {
          Intrinsics.throwUninitializedPropertyAccessException("activity");
          throw null;
        }

        String resumeTitle = activity.getResources().getString(R.string.ResumeAdsTitleTxt);
        Intrinsics.checkNotNullExpressionValue(resumeTitle, "getString(...)");

        AppCompatActivity messageActivity = BillingManager.activity;
        if (messageActivity == null) {
          Intrinsics.throwUninitializedPropertyAccessException("activity");
          throw null;
        }

        String resumeMessage = messageActivity.getResources().getString(R.string.ResumeAdsTxt);
        Intrinsics.checkNotNullExpressionValue(resumeMessage, "getString(...)");

        // The dialog is attached to the activity read at the second lookup and has a single OK
        // button.
        AlertDialog2 alert = new AlertDialog2(activity, resumeTitle, resumeMessage);
        alert.addButton(
                "OK",
                NoOpAction.Companion.getInstance()
        );
        alert.show();
        break;
      }
      default: {
        break;
      }
    }
  }
}
