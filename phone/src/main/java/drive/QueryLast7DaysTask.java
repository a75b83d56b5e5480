package drive;

import analytics.Analytics;
import com.seldara.ActivityTracker.Engine.MotionService;
import app.billing2.AppPrefs;
import events.ActivityUtilsKt;

/**
 * Coroutine task that aggregates the goal-side hour records, recomputes today and flips the two
 * spare flags.
 */
public final class QueryLast7DaysTask extends l1.i_2 implements s1.p_2 {

    public final MotionService service;

    public QueryLast7DaysTask(MotionService service, j1.e_2 completion) {
        super(2, completion);
        this.service = service;
    }

    @Override
    public final j1.e_2 create(Object value, j1.e_2 completion) {
        return new QueryLast7DaysTask(this.service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        QueryLast7DaysTask queryLast7DaysTask = new QueryLast7DaysTask(this.service, (j1.e_2) completion);
        g1.k_2 unit = g1.k_2.a;
        queryLast7DaysTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        k1.a coroutineSingletons = k1.a.COROUTINE_SUSPENDED;
        S0.a.p(result);
        MotionService motionService = this.service;
        // A null engine stops the task here: throw null raises NullPointerException, so nothing
        // below runs.
        if (motionService.engine == null) {
            b1.e_2.E("engine");
            throw null;
        }
        // Aggregation must come before recalculateToday and before the flags are set.
        ActivityStatistics.aggregate(true);
        MotionService.recalculateToday(true);
        AppPrefs.spareBool1 = true;
        AppPrefs.spareBool2 = false;
        Analytics.logEvent("QueryLast7DaysHoursDone", ActivityUtilsKt.eventParams(motionService));
        return g1.k_2.a;
    }
}
