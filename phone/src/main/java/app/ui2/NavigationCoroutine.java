package app.ui2;

import app.billing2.AppPrefs;
import app.host.ActivityHost;
import com.seldara.ActivityTracker.Interface.ActivityNavigation;

/**
 * Coroutine body that binds an ActivityHost to the navigation activity. It never suspends and
 * always returns unit.
 */
public final class NavigationCoroutine extends l1.i_2 implements s1.p_2 {
    public final ActivityNavigation navigation;

    public NavigationCoroutine(ActivityNavigation activityNavigation, j1.e_2 continuation) {
        super(2, continuation);
        this.navigation = activityNavigation;
    }

    @Override
    public final j1.e_2 create(Object obj, j1.e_2 continuation) {
        return new NavigationCoroutine(navigation, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        NavigationCoroutine coroutine = (NavigationCoroutine) create(obj, (j1.e_2) obj2);
        g1.k_2 unit = g1.k_2.a;
        // The body runs directly inside invoke, and unit is returned whatever the body yields.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        k1.a coroutineSingletons = k1.a.COROUTINE_SUSPENDED;
        S0.a.p(obj);
        ActivityHost bindSystemUI = new ActivityHost(navigation);
        // AppPrefs.lock is read when the body runs, not when the coroutine is created.
        bindSystemUI.bind("", AppPrefs.lock, false);
        return g1.k_2.a;
    }
}
