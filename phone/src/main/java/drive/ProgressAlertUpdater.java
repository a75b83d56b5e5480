/*
 * Reworks the DriveSyncHelper's progressAlert once a file has been processed. It dismisses the
 * dialog, swaps its message for the file-processed text, adds a Close button and shows the same
 * dialog object again. progressAlert is read afresh before each step. If it is null at any read,
 * the coroutine throws UninitializedPropertyAccessException instead of going on.
 */
package drive;

import app.ui2.AlertDialog2;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import com.seldara.ActivityTracker.R;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class ProgressAlertUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DriveSyncHelper owner;

    public ProgressAlertUpdater(DriveSyncHelper driveSyncHelper, Continuation continuation) {
        super(2, continuation);
        this.owner = driveSyncHelper;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProgressAlertUpdater(this.owner, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ProgressAlertUpdater progressAlertUpdater = (ProgressAlertUpdater) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        progressAlertUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DriveSyncHelper driveSyncHelper = this.owner;
        AlertDialog2 alertDialog2 = driveSyncHelper.progressAlert;
        // A null on the first read goes to the else branch. A null found by any later nested check
        // falls through to the throw at the end of the method.
        if (alertDialog2 != null) {
            // The dialog is dismissed but kept, then changed and shown again below, so the
            // caller's dialog object is reused rather than replaced.
            alertDialog2.dismiss();
            AlertDialog2 alertDialog22 = driveSyncHelper.progressAlert;
            if (alertDialog22 != null) {
                String string = driveSyncHelper.fragment.getResources().getString(R.string.fileProcessed);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                alertDialog22.setMessage(string);
                AlertDialog2 alertDialog23 = driveSyncHelper.progressAlert;
                if (alertDialog23 != null) {
                    String string2 = driveSyncHelper.fragment.getResources().getString(R.string.close);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    // The button's handler comes from UnitLambda.Companion, not from this helper
                    // or its fragment.
                    alertDialog23.addButton(string2, UnitLambda.Companion.getARITY_6());
                    AlertDialog2 alertDialog24 = driveSyncHelper.progressAlert;
                    if (alertDialog24 != null) {
                        alertDialog24.show();
                        return Unit.INSTANCE;
                    }
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressAlert");
            throw null;
        }
        // Reached only when progressAlert turns null after the first check has passed.
        Intrinsics.throwUninitializedPropertyAccessException("progressAlert");
        throw null;
    }
}
