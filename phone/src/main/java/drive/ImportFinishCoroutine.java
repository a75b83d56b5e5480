/*
 * Final step of a Google Fit import. It aggregates statistics, refreshes, saves data under
 * AppPrefs.lock and dismisses the screen's dialog on the UI thread. It then returns RESULT_OK with
 * two extras and closes the screen. allDataReceived carries GoogleFit.finished, which the bucket
 * handler sets true on both normal completion and early stop.
 */
package drive;

import android.app.Activity;
import android.content.Intent;

import com.seldara.ActivityTracker.Engine.GoogleFit;

import storage.ActivityHost;

import app.billing2.AppPrefs;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * The body never suspends; each invoke runs it once from start to end.
 */
public final class ImportFinishCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GoogleFit fit;

    public ImportFinishCoroutine(GoogleFit googleFit, Continuation continuation) {
        super(2, continuation);
        this.fit = googleFit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImportFinishCoroutine(this.fit, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ImportFinishCoroutine importFinishCoroutine = (ImportFinishCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        importFinishCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        GoogleFit googleFit = this.fit;
        Intrinsics.checkNotNullParameter(googleFit, "context");
        ActivityStatistics.aggregate(false);
        AppUtils.refresh();
        new ActivityHost(googleFit).saveData("", AppPrefs.lock, false);
        // UiTask kind 3 dismisses alertDialog and throws if that dialog was never created.
        googleFit.runOnUiThread(new UiTask(googleFit, 3));
        Intent intent = new Intent();
        intent.putExtra("importSuccess", true);
        intent.putExtra("allDataReceived", googleFit.finished);
        // setResult has to come before finish so the calling activity receives this intent.
        googleFit.setResult(Activity.RESULT_OK, intent);
        googleFit.finish();
        return Unit.INSTANCE;
    }
}
