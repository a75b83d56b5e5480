/*
 * Kotlin suspend-lambda body that, when the navigation activity's binder is non-null, calls
 * ActivityStatistics.aggregate(false) and then refreshAds(false, false) on the activity. invoke
 * builds a fresh instance through create and runs its body at once with Unit, so the work happens
 * synchronously and the call returns Unit.
 */
package app.ui2;

import com.seldara.ActivityTracker.Interface.ActivityNavigation;
import drive.ActivityStatistics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EngineStartCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActivityNavigation navigation;

    public EngineStartCoroutine(ActivityNavigation activityNavigation, Continuation continuation) {
        super(2, continuation);
        this.navigation = activityNavigation;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EngineStartCoroutine(navigation, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create copies the activity reference into a new instance tied to the given continuation;
        // the instance invoke was called on is not run.
        EngineStartCoroutine coroutine = (EngineStartCoroutine) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value passed in carries a failure, before any work is done.
        ResultKt.throwOnFailure(obj);
        ActivityNavigation activityNavigation = navigation;
        // A null binder ends in an uninitialized-property exception named engine instead of a
        // result, and neither call below is made.
        if (activityNavigation.getBinder() != null){
            ActivityStatistics.aggregate(false);
            activityNavigation.refreshAds(false, false);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("engine");
        throw null;
    }
}
