/*
 * Kotlin suspend-lambda body bound to one ActivityNavigation; create copies that reference into a
 * new instance with a new continuation, and invoke runs that instance's body synchronously before
 * returning.
 */
package app.ui2;

import app.billing2.AppPrefs;
import storage.ActivityHost;
import com.seldara.ActivityTracker.Interface.ActivityNavigation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that saves the data through an ActivityHost on the navigation activity. It never
 * suspends and always returns unit.
 */
public final class NavigationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActivityNavigation navigation;

    public NavigationCoroutine(ActivityNavigation activityNavigation, Continuation continuation) {
        super(2, continuation);
        this.navigation = activityNavigation;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NavigationCoroutine(navigation, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The value from invokeSuspend is dropped; invoke reports Unit whatever the body returns.
        NavigationCoroutine coroutine = (NavigationCoroutine) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure value passed in is rethrown here, so nothing is saved in that case.
        ResultKt.throwOnFailure(obj);
        // A new ActivityHost wrapping the same activity is built on each run; saveData receives
        // the shared AppPrefs.lock value and false.
        ActivityHost bindSystemUI = new ActivityHost(navigation);
        bindSystemUI.saveData("", AppPrefs.lock, false);
        return Unit.INSTANCE;
    }
}
