/*
 * Saves the service's activity data as a coroutine body, wrapping the MotionService in a new
 * ActivityHost on every run. create and invoke each make a new task holding the same service, and
 * invoke calls invokeSuspend directly with Unit. The body never suspends and returns Unit once
 * saveData returns. It differs from SaveDataTask only in building the host itself instead of
 * receiving one.
 */
package drive;

import com.seldara.ActivityTracker.Engine.MotionService;
import app.billing2.AppPrefs;
import storage.ActivityHost;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StorageSyncTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MotionService service;

    public StorageSyncTask(MotionService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new StorageSyncTask(this.service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope argument is ignored, and the completion is only stored on the new task.
        StorageSyncTask storageSyncTask = new StorageSyncTask(this.service, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        storageSyncTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown here, before any host is created or anything is
        // saved.
        ResultKt.throwOnFailure(result);
        // Each run builds a new ActivityHost on the service and saves the data under the shared
        // AppPrefs.lock, the same object SaveDataTask saves under.
        new ActivityHost(this.service).saveData("", AppPrefs.lock, false);
        return Unit.INSTANCE;
    }
}
