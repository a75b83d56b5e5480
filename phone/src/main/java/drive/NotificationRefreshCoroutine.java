package drive;

import com.seldara.ActivityTracker.Engine.MotionService;

import app.billing2.AppPrefs;

import A0.Analytics;

import f0.ActivityUtilsKt;

import C1.CoroutineScope;

import g1.Unit;

import j1.Continuation;

import k1.CoroutineSingletons;

import l1.SuspendLambda;

import s1.Function2;

import S0.CoroutineLauncher;

import b1.Intrinsics;

/**
 * Refreshes the widgets and the notification from MotionService state.
 */
public final class NotificationRefreshCoroutine extends SuspendLambda implements Function2 {
    public final MotionService service;

    public NotificationRefreshCoroutine(MotionService motionService, Continuation continuation) {
        super(2, continuation);
        this.service = motionService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotificationRefreshCoroutine(this.service, continuation);
    }

    @Override // s1.Function2
    public final Object invoke(Object obj, Object obj2) {
        NotificationRefreshCoroutine notificationRefreshCoroutine = (NotificationRefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        notificationRefreshCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineLauncher.throwOnFailure(obj);
        MotionService motionService = this.service;
        if (motionService.engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        TrackingToggle.setActive(false);
        // Analytics are logged only when spareInt3 is 0.
        if (AppPrefs.spareInt3 == 0) {
            Analytics.log("RefreshInterface", ActivityUtilsKt.stateSummary(motionService));
        }
        motionService.sendWidgetUpdates();
        // The step count comes from weekLogs entry 1. With fewer than two entries, 0 is used.
        int i3 = AppPrefs.weekLogs.size() > 1 ? ((DaySummary) AppPrefs.weekLogs.get(1)).steps : 0;
        ActivityNotifier activityNotifier = motionService.notifications;
        // If the notifications field is missing, this throws after the widgets have already been
        // updated.
        if (activityNotifier != null) {
            ActivityNotifier.showNotificationDefaults(activityNotifier, motionService.isActive, AppPrefs.spareInt1, i3, null, 24);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("notifications");
        throw null;
    }
}
