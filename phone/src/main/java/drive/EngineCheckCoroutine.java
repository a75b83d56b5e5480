/*
 * Checks that MotionService's engine field is set and then calls
 * ActivityStatistics.aggregate(false), with nothing else in the body. invoke builds a fresh copy
 * through create and runs invokeSuspend straight away. Because the body has no suspension point,
 * the whole check and aggregate finish before invoke returns Unit.
 */
package drive;

import com.seldara.ActivityTracker.Engine.MotionService;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rolls the hour records up into days, weeks, months and years once MotionService's engine exists.
 */
public final class EngineCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * This is the service whose engine field is checked; create copies the reference into each new
     * instance.
     */
    public final MotionService service;

    public EngineCheckCoroutine(MotionService motionService, Continuation continuation) {
        super(2, continuation);
        this.service = motionService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument obj is ignored, and only the service carries over to the copy.
        return new EngineCheckCoroutine(this.service, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        EngineCheckCoroutine engineCheckCoroutine = (EngineCheckCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        engineCheckCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, it is thrown here, before the engine check.
        ResultKt.throwOnFailure(obj);
        // An uninitialized engine throws before the roll-up, so the lists stay as
        // they were.
        if (this.service.engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        // The false argument is the same one that DataLoadCoroutine and
        // NotificationRefreshCoroutine pass.
        ActivityStatistics.aggregate(false);
        return Unit.INSTANCE;
    }
}
