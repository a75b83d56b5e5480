package app.ui2;

import com.seldara.ActivityTracker.Interface.ActivityNavigation;
import drive.ActivityStatistics;

/**
 * Coroutine body that aggregates statistics and refreshes the activity. It never suspends.
 */
public final class EngineStartCoroutine extends l1.i_2 implements s1.p_2 {
    public final ActivityNavigation navigation;

    public EngineStartCoroutine(ActivityNavigation activityNavigation, j1.e_2 continuation) {
        super(2, continuation);
        this.navigation = activityNavigation;
    }

    @Override
    public final j1.e_2 create(Object obj, j1.e_2 continuation) {
        return new EngineStartCoroutine(navigation, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        EngineStartCoroutine coroutine = (EngineStartCoroutine) create(obj, (j1.e_2) obj2);
        g1.k_2 unit = g1.k_2.a;
        coroutine.invokeSuspend(unit);
        // The body runs directly inside invoke, and unit is returned whatever the body yields.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        k1.a coroutineSingletons = k1.a.COROUTINE_SUSPENDED;
        S0.a.p(obj);
        ActivityNavigation activityNavigation = navigation;
        // The engine must be set before this runs. Otherwise throw null is reached before any
        // aggregation or refresh.
        if (activityNavigation.engine != null){
            ActivityStatistics.aggregate(false);
            HostActivity.refresh(activityNavigation, false, false, 3);
            return g1.k_2.a;
        }
        b1.e_2.E("engine");
        throw null;
    }
}
