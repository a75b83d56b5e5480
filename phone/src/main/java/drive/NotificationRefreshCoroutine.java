/*
 * Brings the interface, widgets and ongoing notification up to date. invokeSuspend first requires
 * MotionService.engine, then calls ActivityStatistics.aggregate(false), which places that call
 * ahead of every read of AppPrefs.dayRecords and AppPrefs.todaySteps. It then broadcasts
 * RefreshInterface when shownDayIndex is 0, sends widget updates, and finally shows an Ongoing
 * notification. All of these steps run within one invokeSuspend call, with no suspension between
 * them.
 */
package drive;

import com.seldara.ActivityTracker.Engine.MotionService;

import app.billing2.AppPrefs;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Refreshes the widgets and the notification from MotionService state.
 */
public final class NotificationRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * This one service supplies the engine check, the broadcast context, the widget updates and
     * the notifier.
     */
    public final MotionService service;

    public NotificationRefreshCoroutine(MotionService motionService, Continuation continuation) {
        super(2, continuation);
        this.service = motionService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotificationRefreshCoroutine(this.service, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        NotificationRefreshCoroutine notificationRefreshCoroutine = (NotificationRefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        notificationRefreshCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MotionService motionService = this.service;
        // The check comes first, so a missing engine stops the run before any aggregate,
        // broadcast, widget update or notification.
        if (motionService.engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        // This runs before the dayRecords and todaySteps reads below, so those reads happen after
        // it.
        ActivityStatistics.aggregate(false);
        // The interface is told to refresh only when shownDayIndex is 0.
        if (AppPrefs.shownDayIndex == 0) {
            LocalBroadcastManager.getInstance(motionService).sendBroadcast(new Intent("RefreshInterface"));
        }
        // Widgets are updated whatever the value of shownDayIndex.
        motionService.sendWidgetUpdates();
        // The step count comes from dayRecords entry 1. With fewer than two entries, 0 is used.
        int i3 = AppPrefs.dayRecords.size() > 1 ? ((DayRecord) AppPrefs.dayRecords.get(1)).steps : 0;
        ActivityNotifier activityNotifier = motionService.notifications;
        // If the notifications field is missing, this throws after the widgets have already been
        // updated.
        if (activityNotifier != null) {
            // isActive() is passed as the first argument, while the type and goal flags are fixed
            // as Ongoing and GoalReached on every call.
            activityNotifier.showNotification(motionService.isActive(), AppPrefs.todaySteps, i3, NotificationType.Ongoing, GoalReachType.GoalReached);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("notifications");
        throw null;
    }
}
