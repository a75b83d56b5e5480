package drive;

import app.billing2.AppPrefs;
import storage.ActivityHost;

/**
 * Coroutine task that hands the storage host the shared lock and returns Unit.
 */
public final class SaveDataTask extends l1.i_2 implements s1.p_2 {

    public final ActivityHost storage;

    public SaveDataTask(ActivityHost activityHost, j1.e_2 completion) {
        super(2, completion);
        this.storage = activityHost;
    }

    @Override
    public final j1.e_2 create(Object value, j1.e_2 completion) {
        return new SaveDataTask(this.storage, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        SaveDataTask saveDataTask = new SaveDataTask(this.storage, (j1.e_2) completion);
        g1.k_2 unit = g1.k_2.a;
        saveDataTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        k1.a coroutineSingletons = k1.a.COROUTINE_SUSPENDED;
        S0.a.p(result);
        Object lock = AppPrefs.lock;
        // Uses AppPrefs.lock, the same object StorageSyncTask posts with, so both tasks share one
        // lock object.
        ActivityHost.waitForLock(this.storage, lock);
        return g1.k_2.a;
    }
}
