/*
 * Coroutine body that runs after stored data is read. On the service's first run it registers
 * sensors and shows the foreground notification; it may then broadcast ReadingDataDone, refreshes
 * widgets and marks the service started. invoke runs it at once on a fresh copy without
 * suspending.
 */
package drive;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.seldara.ActivityTracker.Engine.MotionService;
import app.billing2.AppPrefs;
import storage.ActivityHost;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReadingDataDoneTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ActivityHost storage;
    public final MotionService service;

    public ReadingDataDoneTask(ActivityHost activityHost, MotionService service, Continuation completion) {
        super(2, completion);
        this.storage = activityHost;
        this.service = service;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ReadingDataDoneTask(this.storage, this.service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Fresh instance for the given completion; the scope argument is ignored.
        ReadingDataDoneTask readingDataDoneTask = new ReadingDataDoneTask(this.storage, this.service,
                (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        readingDataDoneTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        MotionService motionService = this.service;
        // started is false only until the first run completes, so later runs skip sensor
        // registration and the notification.
        if (!motionService.started) {
            MotionService.registerSensors(motionService);
            motionService.showForegroundNotification();
        }
        // The event is broadcast only while allDataLoaded is false and storage reports ready. It
        // starts the load after the notification is up, so the notification that the load's end
        // refreshes is not overwritten by this one.
        if (!AppPrefs.allDataLoaded && this.storage.isReady()) {
            LocalBroadcastManager.getInstance(motionService).sendBroadcast(new Intent("ReadingDataDone"));
        }
        // Widgets are refreshed on every run, first or not.
        motionService.sendWidgetUpdates();
        // Set last, so a run that throws earlier leaves started false and the next run registers
        // sensors again.
        motionService.started = true;
        return Unit.INSTANCE;
    }
}
