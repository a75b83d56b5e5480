package drive;

import com.seldara.ActivityTracker.Engine.MotionService;

import C1.CoroutineScope;

import g1.Unit;

import j1.Continuation;

import k1.CoroutineSingletons;

import l1.SuspendLambda;

import s1.Function2;

import S0.CoroutineLauncher;

import b1.Intrinsics;

/**
 * Clears the tracking flag for MotionService once its engine exists.
 */
public final class EngineCheckCoroutine extends SuspendLambda implements Function2 {
    public final MotionService service;

    public EngineCheckCoroutine(MotionService motionService, Continuation continuation) {
        super(2, continuation);
        this.service = motionService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EngineCheckCoroutine(this.service, continuation);
    }

    @Override // s1.Function2
    public final Object invoke(Object obj, Object obj2) {
        EngineCheckCoroutine engineCheckCoroutine = (EngineCheckCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        engineCheckCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineLauncher.throwOnFailure(obj);
        // An uninitialized engine throws before the flag changes, so the tracking state stays as
        // it was.
        if (this.service.engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        TrackingToggle.setActive(false);
        return Unit.INSTANCE;
    }
}
