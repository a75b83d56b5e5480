package drive;

import com.seldara.ActivityTracker.Engine.MotionService;
import app.billing2.AppPrefs;
import storage.ActivityHost;

public final class StorageSyncTask extends l1.i_2 implements s1.p_2 {

    public final MotionService service;

    public StorageSyncTask(MotionService service, j1.e_2 completion) {
        super(2, completion);
        this.service = service;
    }

    @Override
    public final j1.e_2 create(Object value, j1.e_2 completion) {
        return new StorageSyncTask(this.service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        StorageSyncTask storageSyncTask = new StorageSyncTask(this.service, (j1.e_2) completion);
        g1.k_2 unit = g1.k_2.a;
        storageSyncTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        k1.a coroutineSingletons = k1.a.COROUTINE_SUSPENDED;
        S0.a.p(result);
        // Each run builds a new ActivityHost on the service and posts an empty message with the
        // shared AppPrefs.lock, the same object SaveDataTask waits on.
        new ActivityHost(this.service).postMessage("", AppPrefs.lock, false);
        return g1.k_2.a;
    }
}
