package drive;

import com.seldara.ActivityTracker.Engine.MotionService;

import F.ActivityHost;

import app.billing2.AppPrefs;

import C1.CoroutineScope;

import g1.Unit;

import j1.Continuation;

import k1.CoroutineSingletons;

import l1.SuspendLambda;

import s1.Function2;

import S0.CoroutineLauncher;

/**
 * Coroutine that saves MotionService data through ActivityHost under AppPrefs.lock, the same call
 * that ImportFinishCoroutine makes.
 */
public final class MotionServiceSaveCoroutine extends SuspendLambda implements Function2 {
    public final MotionService service;

    public MotionServiceSaveCoroutine(MotionService motionService, Continuation continuation) {
        super(2, continuation);
        this.service = motionService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MotionServiceSaveCoroutine(this.service, continuation);
    }

    @Override // s1.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The body never suspends, so invoke runs it to completion and returns Unit.
        MotionServiceSaveCoroutine motionServiceSaveCoroutine = (MotionServiceSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        motionServiceSaveCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineLauncher.throwOnFailure(obj);
        new ActivityHost(this.service).saveData("", AppPrefs.lock, false);
        return Unit.INSTANCE;
    }
}
