/*
 * Coroutine body that finishes loading the recent hour data: it rolls recentHours up, recalculates
 * today, sets the load flags and broadcasts QueryLast7DaysHoursDone locally. invoke runs the body
 * at once on a fresh copy and never suspends.
 */
package drive;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.seldara.ActivityTracker.Engine.MotionService;
import app.billing2.AppPrefs;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class QueryLast7DaysTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MotionService service;

    public QueryLast7DaysTask(MotionService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new QueryLast7DaysTask(this.service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // A fresh instance bound to the given completion runs the body; the scope argument is
        // ignored.
        QueryLast7DaysTask queryLast7DaysTask = new QueryLast7DaysTask(this.service, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        queryLast7DaysTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        MotionService motionService = this.service;
        // An uninitialised engine throws UninitializedPropertyAccessException before any roll-up
        // runs.
        if (motionService.engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        ActivityStatistics.aggregate(true);
        MotionService.recalculateToday(true);
        // dataLoaded is set true and allDataLoaded false before the broadcast, so receivers see
        // the flags already updated.
        AppPrefs.dataLoaded = true;
        AppPrefs.allDataLoaded = false;
        LocalBroadcastManager.getInstance(motionService).sendBroadcast(new Intent("QueryLast7DaysHoursDone"));
        return Unit.INSTANCE;
    }
}
