package app.ui2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DestinationChangedListener {
    public final SettingsFragment owner;

    public DestinationChangedListener(SettingsFragment owner) {
        this.owner = owner;
    }

    /**
     * Forwards whether the new destination is the main settings screen, and does nothing while the
     * fragment has no callback set.
     */
    public final void onDestinationChanged(g0.v_2 controller, app.functions.C_2 destination) {
        int defaultMode = SettingsFragment.DEFAULT_MODE;
        SettingsFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Function1 onDestinationChangedListener = fragment.onDestinationChangedListener;
        if (onDestinationChangedListener != null) {
            onDestinationChangedListener.invoke(fragment.isSettingsMainScreen(destination));
        }
    }
}
