/*
 * Hosts the settings navigation graph. The view is inflated from fragment_settings_host; once it
 * exists, a NavController is found by walking up the fragment tree, and a
 * DestinationChangedListener built around this fragment is registered on it. The controller and
 * listener are kept in fields so onDestroyView can unregister the same listener when the view goes
 * away. isSettingsMainScreen checks whether a given destination, or the current one of the
 * settingsNavHost controller, carries the label settings_main_screen.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.seldara.ActivityTracker.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends Fragment {
    public static final int DEFAULT_MODE;
    public Function1 onDestinationChangedListener;
    /**
     * Set together in onViewCreated and cleared together in onDestroyView, so both are null until
     * a view has been set up and again after it is destroyed.
     */
    private NavController listenerController;
    private DestinationChangedListener destinationListener;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * A null destination falls back to the current destination of the activity's settingsNavHost
     * controller. The label goes through String.valueOf, so a missing destination or label becomes
     * "null" and yields false, while a destination labelled settings_main_screen yields true.
     */
    public final boolean isSettingsMainScreen(NavDestination destination) {
        if (destination == null) {
            FragmentActivity requireActivity = this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
            destination = Navigation.findNavController(requireActivity, R.id.settingsNavHost).getCurrentDestination();
        }
        return Intrinsics.areEqual(String.valueOf(destination != null ? destination.getLabel() : null), "settings_main_screen");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings_host, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Fragment fragment = this;
        NavController controller_1 = null;

        // Checks this fragment and then each ancestor. A NavHostFragment supplies its own
        // controller; otherwise the primary navigation fragment of that fragment's parent manager
        // is tried. When the chain runs out, the controller is looked up from this fragment's
        // view, then from a dialog's decor view, and if both fail an IllegalStateException ends
        // the search.
        while (true) {
            if (fragment == null) {
                View myView = this.getView();
                if (myView != null) {
                    controller_1 = Navigation.findNavController(myView);
                } else {
                    View thisView_1 = null;
                    DialogFragment dialogFragment = null;

                    if ((Object) this instanceof DialogFragment) {
                        dialogFragment = (DialogFragment) (Object) this;
                    }

                    if (dialogFragment != null) {
                        Dialog dialog_1 = dialogFragment.getDialog();
                        if (dialog_1 != null) {
                            Window window = dialog_1.getWindow();
                            if (window != null) {
                                thisView_1 = window.getDecorView();
                            }
                        }
                    }

                    if (thisView_1 != null) {
                        controller_1 = Navigation.findNavController(thisView_1);
                    } else {
                        throw new IllegalStateException("Fragment " + this + " does not have a NavController set");
                    }
                }
                break;
            }

            if (fragment instanceof NavHostFragment) {
                controller_1 = ((NavHostFragment) fragment).getNavController();
                break;
            }

            Fragment primaryNavFragment = fragment.getParentFragmentManager().getPrimaryNavigationFragment();
            if (primaryNavFragment instanceof NavHostFragment) {
                controller_1 = ((NavHostFragment) primaryNavFragment).getNavController();
                break;
            }

            fragment = fragment.getParentFragment();
        }

        NavController navController = controller_1;
        DestinationChangedListener listener = new DestinationChangedListener(this);
        // The new listener is also called at once with the current destination, so the callback
        // learns the current screen without waiting for a navigation.
        navController.addOnDestinationChangedListener(listener);
        // Kept so onDestroyView can remove this exact listener rather than leave it registered
        // after the view is destroyed.
        this.listenerController = navController;
        this.destinationListener = listener;
    }

    @Override
    public void onDestroyView() {
        // Skips removal when onViewCreated never stored a pair, for example because the controller
        // lookup threw. Clearing both fields afterwards makes a later call do nothing.
        if (this.listenerController != null && this.destinationListener != null) {
            this.listenerController.removeOnDestinationChangedListener(this.destinationListener);
        }
        this.listenerController = null;
        this.destinationListener = null;
        super.onDestroyView();
    }
}
