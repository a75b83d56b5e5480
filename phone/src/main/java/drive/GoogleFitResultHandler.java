/*
 * Handles two GoogleFit screen callbacks. As a Play Services task failure listener, it signs the
 * user out. As an activity-result callback, RESULT_OK moves on to the permission check; any other
 * result dismisses the screen's alertDialog and shows an alert saying Play Services is needed.
 */
package drive;

import android.app.Activity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui2.AlertDialog2;

import kotlin.jvm.internal.Intrinsics;

import com.seldara.ActivityTracker.Engine.GoogleFit;
import com.seldara.ActivityTracker.R;
import com.google.android.gms.tasks.OnFailureListener;

import util.AppUtils;

public final class GoogleFitResultHandler implements ActivityResultCallback, OnFailureListener {
    public final GoogleFit fit;

    public GoogleFitResultHandler(GoogleFit googleFit) {
        this.fit = googleFit;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        int i3 = GoogleFit.ZERO;
        GoogleFit googleFit = this.fit;
        Intrinsics.checkNotNullParameter(googleFit, "this$0");
        Intrinsics.checkNotNullParameter(exc, "it");
        // Every failure leads to signOut, whatever the exception.
        googleFit.signOut();
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i3 = GoogleFit.ZERO;
        GoogleFit googleFit = this.fit;
        Intrinsics.checkNotNullParameter(googleFit, "this$0");
        // Only RESULT_OK leads to the permission check; every other code shows the Play Services
        // dialog.
        if (((ActivityResult) obj).getResultCode() == Activity.RESULT_OK) {
            googleFit.checkPermissions();
            return;
        }
        AppUtils.log("resultCode");
        // The old dialog's dismissal is posted to the UI thread before the new alert is built.
        googleFit.runOnUiThread(new UiTask(googleFit, 0));
        String string = googleFit.getResources().getString(R.string.googlePlayServicesNeeded);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = googleFit.getResources().getString(R.string.btnTextImportToday);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        AlertDialog2 alertDialog2 = new AlertDialog2(googleFit, string, string2);
        String string3 = googleFit.getResources().getString(R.string.close);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        // Close is the only button added; its action is an ActivityFinisher bound to this screen
        // with kind 1.
        alertDialog2.addButton(string3, new ActivityFinisher(googleFit, 1));
        alertDialog2.show();
    }
}
