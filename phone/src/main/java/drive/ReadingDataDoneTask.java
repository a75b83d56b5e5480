package drive;

import analytics.Analytics;
import com.seldara.ActivityTracker.Engine.MotionService;
import app.billing2.AppPrefs;
import events.ActivityUtilsKt;
import storage.ActivityHost;

public final class ReadingDataDoneTask extends l1.i_2 implements s1.p_2 {

    public final ActivityHost storage;
    public final MotionService service;

    public ReadingDataDoneTask(ActivityHost activityHost, MotionService service, j1.e_2 completion) {
        super(2, completion);
        this.storage = activityHost;
        this.service = service;
    }

    @Override
    public final j1.e_2 create(Object value, j1.e_2 completion) {
        return new ReadingDataDoneTask(this.storage, this.service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ReadingDataDoneTask readingDataDoneTask = new ReadingDataDoneTask(this.storage, this.service,
                (j1.e_2) completion);
        g1.k_2 unit = g1.k_2.a;
        readingDataDoneTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        k1.a coroutineSingletons = k1.a.COROUTINE_SUSPENDED;
        S0.a.p(result);
        MotionService motionService = this.service;
        // The event is logged only while spareBool2 is false and storage reports ready.
        if (!AppPrefs.spareBool2 && this.storage.isReady()) {
            Analytics.logEvent("ReadingDataDone", ActivityUtilsKt.eventParams(motionService));
        }
        // started guards sensor registration and the foreground notification, so repeated runs do
        // not do them twice.
        if (!motionService.started) {
            MotionService.registerSensors(motionService);
            motionService.showForegroundNotification();
        }
        // Widgets are refreshed on every run, even when the service was already started.
        motionService.sendWidgetUpdates();
        // Set last, so a run that throws earlier leaves started false and a later run retries.
        motionService.started = true;
        return g1.k_2.a;
    }
}
