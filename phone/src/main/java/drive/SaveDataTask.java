/*
 * Saves through the ActivityHost given at construction, run as a coroutine body. create and invoke
 * each build a new task carrying the same storage, and invoke runs invokeSuspend right away with
 * Unit. The body never suspends: it rethrows a failed incoming result, then saves under
 * AppPrefs.lock and returns Unit.
 */
package drive;

import app.billing2.AppPrefs;
import storage.ActivityHost;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine task that hands the storage host the shared lock and returns Unit.
 */
public final class SaveDataTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ActivityHost storage;

    public SaveDataTask(ActivityHost activityHost, Continuation completion) {
        super(2, completion);
        this.storage = activityHost;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SaveDataTask(this.storage, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope argument is ignored and the new task is driven by calling invokeSuspend
        // directly, not through resumeWith.
        SaveDataTask saveDataTask = new SaveDataTask(this.storage, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        saveDataTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows when result holds a failure, so a failed start never reaches
        // saveData.
        ResultKt.throwOnFailure(result);
        Object lock = AppPrefs.lock;
        // Uses AppPrefs.lock, the same object StorageSyncTask saves under, so both tasks share one
        // lock object.
        this.storage.saveData("", lock, false);
        return Unit.INSTANCE;
    }
}
