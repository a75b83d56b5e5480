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
import androidx.navigation.fragment.NavHostFragment;

import com.seldara.ActivityTracker.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends Fragment {
    public static final int DEFAULT_MODE;
    public Function1 onDestinationChangedListener;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * With a null destination the current one is looked up through the activity. A null
     * destination or null d becomes "null", which never equals "settings_main_screen".
     */
    public final boolean isSettingsMainScreen(app.functions.C_2 destination) {
        if (destination == null) {
            FragmentActivity requireActivity = this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
            destination = d2.e_2.l(requireActivity).f();
        }
        return Intrinsics.areEqual(String.valueOf(destination != null ? destination.d : null), "settings_main_screen");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Fragment fragment = this;
        g0.v_2 controller_1 = null;

        // Walks up from this fragment to the first NavHostFragment, either the fragment itself or
        // one found through its parent fragment manager, and takes its controller.
        while (true) {
            // With no NavHostFragment among the ancestors it falls back to the fragment's view,
            // then to a dialog's decor view; with neither, setup fails with IllegalStateException.
            if (fragment == null) {
                View myView = this.getView();
                if (myView != null) {
                    controller_1 = d2.e_2.k(myView);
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
                        controller_1 = d2.e_2.k(thisView_1);
                    } else {
                        throw new IllegalStateException("Fragment " + this + " does not have a NavController set");
                    }
                }
                break;
            }

            if (fragment instanceof NavHostFragment) {
                controller_1 = ((NavHostFragment) fragment).g();
                break;
            }

            Fragment primaryNavFragment = fragment.getParentFragmentManager().y;
            if (primaryNavFragment instanceof NavHostFragment) {
                controller_1 = ((NavHostFragment) primaryNavFragment).g();
                break;
            }

            fragment = fragment.getParentFragment();
        }

        g0.v_2 navController = controller_1;
        DestinationChangedListener listener = new DestinationChangedListener(this);
        navController.getClass();
        navController.p.add(listener);
        kotlin.collections.ArrayDeque backQueue = navController.g;
        // The new listener is also called at once with the top back-stack entry's destination, so
        // the callback learns the current screen without waiting for a navigation. An empty back
        // stack skips this.
        if (!backQueue.isEmpty()) {
            g0.k_2 previousBackStackEntry = (g0.k_2) backQueue.last();
            app.functions.C_2 nav = previousBackStackEntry.b;
            previousBackStackEntry.a();
            listener.onDestinationChanged(navController, nav);
        }

    }
}
