/*
 * Coroutine body that builds and shows a progress dialog for a DriveSyncHelper, sends two local
 * broadcasts and then hands the helper's data to its job. It creates and shows a dialog, so it has
 * to run on the main thread. invoke runs it at once on a fresh copy without suspending.
 */
package drive;

import android.app.Dialog;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui2.AlertDialog2;
import util.AppUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ShowProgressDialogTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Despite its name this holds the helper; the helper's own fragment field supplies the
     * activity and resources.
     */
    public final DriveSyncHelper fragment;

    public ShowProgressDialogTask(DriveSyncHelper driveSyncHelper, Continuation completion) {
        super(2, completion);
        this.fragment = driveSyncHelper;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShowProgressDialogTask(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ShowProgressDialogTask showProgressDialogTask = new ShowProgressDialogTask(this.fragment, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        showProgressDialogTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        DriveSyncHelper driveSyncHelper = this.fragment;
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        FragmentActivity activity = driveSyncHelper.fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        String string = driveSyncHelper.fragment.getResources().getString(2131886199);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = driveSyncHelper.fragment.getResources().getString(2131886346);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        // Two string resources form the dialog's text; the dialog is stored in progressAlert
        // before its button is added.
        AlertDialog2 alertDialog2 = new AlertDialog2(activity, string, string2);
        driveSyncHelper.progressAlert = alertDialog2;
        // A third string resource labels the button.
        String string3 = driveSyncHelper.fragment.getResources().getString(2131886235);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        alertDialog2.addButton(string3, UnitLambda.Companion.getARITY_5());

        // progressAlert is read back through the Dialog type; a null there throws
        // UninitializedPropertyAccessException instead of showing anything.
        Dialog dialog = driveSyncHelper.progressAlert;
        if (dialog != null) {
            dialog.show();
            AppUtils.refresh();
            // Both broadcasts go out after the dialog is shown and before the job runs.
            LocalBroadcastManager.getInstance(driveSyncHelper.fragment.requireActivity()).sendBroadcast(new Intent("AppMainNotificationSetting"));
            LocalBroadcastManager.getInstance(driveSyncHelper.fragment.requireActivity()).sendBroadcast(new Intent("DataFromStorageLoaded"));
            // The job is optional; when present it receives getData() and runs here, with the
            // dialog already on screen.
            Function1 function1 = driveSyncHelper.getJob();
            if (function1 != null) {
                function1.invoke(driveSyncHelper.getData());
            }
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressAlert");
        throw null;
    }
}
