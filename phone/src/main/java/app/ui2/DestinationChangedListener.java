/*
 * Bridges the settings NavController to SettingsFragment: the fragment registers one instance in
 * onViewCreated and removes it in onDestroyView, and each destination change becomes a Boolean
 * from isSettingsMainScreen passed to the fragment's onDestinationChangedListener callback.
 */
package app.ui2;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DestinationChangedListener implements NavController.OnDestinationChangedListener {
    public final SettingsFragment owner;

    public DestinationChangedListener(SettingsFragment owner) {
        this.owner = owner;
    }

    /**
     * Forwards whether the new destination is the main settings screen, and does nothing while the
     * fragment has no callback set.
     */
    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        int defaultMode = SettingsFragment.DEFAULT_MODE;
        SettingsFragment fragment = this.owner;
        // Throws NullPointerException if the listener was built with a null owner.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Function1 onDestinationChangedListener = fragment.onDestinationChangedListener;
        if (onDestinationChangedListener != null) {
            // The destination passed here is non-null, so isSettingsMainScreen never falls back to
            // looking up the current destination through the activity.
            onDestinationChangedListener.invoke(fragment.isSettingsMainScreen(destination));
        }
    }
}
