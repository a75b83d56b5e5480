/*
 * Saves the shared data by building an ActivityHost on the MotionService and calling saveData with
 * an empty string, AppPrefs.lock and false. Unlike the other MotionService coroutines in this
 * package, it has no engine check and calls no ActivityStatistics.aggregate before saving.
 */
package drive;

import com.seldara.ActivityTracker.Engine.MotionService;

import storage.ActivityHost;

import app.billing2.AppPrefs;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

/**
 * Coroutine that saves MotionService data through ActivityHost under AppPrefs.lock, the same call
 * that ImportFinishCoroutine makes.
 */
public final class MotionServiceSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The service is handed to ActivityHost as its only constructor argument.
     */
    public final MotionService service;

    public MotionServiceSaveCoroutine(MotionService motionService, Continuation continuation) {
        super(2, continuation);
        this.service = motionService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument obj is ignored, and only the service reference is copied.
        return new MotionServiceSaveCoroutine(this.service, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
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
        // A failed resume result is thrown here, so no save is attempted in that case.
        ResultKt.throwOnFailure(obj);
        // A new ActivityHost is built for every run, so no host object is kept between saves.
        new ActivityHost(this.service).saveData("", AppPrefs.lock, false);
        return Unit.INSTANCE;
    }
}
