package drive;

import android.app.Dialog;

import analytics.Analytics;
import androidx.fragment.app.FragmentActivity;
import events.ActivityUtilsKt;
import app.ui2.AlertDialog2;
import util.AppUtils;

/**
 * Builds and shows the progress alert on the fragment's activity, logs two events, then passes
 * data to job when one is set.
 */
public final class ShowProgressDialogTask extends l1.i_2 implements s1.p_2 {
    public final DriveSyncHelper fragment;

    public ShowProgressDialogTask(DriveSyncHelper driveSyncHelper, j1.e_2 completion) {
        super(2, completion);
        this.fragment = driveSyncHelper;
    }

    @Override
    public final j1.e_2 create(Object value, j1.e_2 completion) {
        return new ShowProgressDialogTask(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ShowProgressDialogTask showProgressDialogTask = new ShowProgressDialogTask(this.fragment, (j1.e_2) completion);
        g1.k_2 unit = g1.k_2.a;
        showProgressDialogTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        k1.a coroutineSingletons = k1.a.COROUTINE_SUSPENDED;
        S0.a.p(result);
        DriveSyncHelper driveSyncHelper = this.fragment;
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must run while it is.
        FragmentActivity activity = driveSyncHelper.fragment.requireActivity();
        b1.e_2.h(activity, "requireActivity(...)");
        String string = driveSyncHelper.fragment.getResources().getString(2131886199);
        b1.e_2.h(string, "getString(...)");
        String string2 = driveSyncHelper.fragment.getResources().getString(2131886346);
        b1.e_2.h(string2, "getString(...)");
        AlertDialog2 alertDialog2 = new AlertDialog2(activity, string, string2);
        // The dialog is stored on the helper first; the check below reads it back from there.
        driveSyncHelper.progressDialog = alertDialog2;
        String string3 = driveSyncHelper.fragment.getResources().getString(2131886235);
        b1.e_2.h(string3, "getString(...)");
        alertDialog2.addButton(string3, UnitLambda.ARITY_5);

        Dialog dialog = driveSyncHelper.progressDialog;
        // When progressDialog is null here, the task ends by throwing instead of returning Unit.
        if (dialog != null) {
            dialog.show();
            AppUtils.prepareData();
            Analytics.logEvent("AppMainNotificationSetting", ActivityUtilsKt.eventParams(driveSyncHelper.fragment.requireActivity()));
            Analytics.logEvent("DataFromStorageLoaded", ActivityUtilsKt.eventParams(driveSyncHelper.fragment.requireActivity()));
            // job is optional; without it data is not handed on.
            s1.l_2 function1 = driveSyncHelper.job;
            if (function1 != null) {
                function1.invoke(driveSyncHelper.data);
            }
            return g1.k_2.a;
        }
        b1.e_2.E("progressAlert");
        throw null;
    }
}
