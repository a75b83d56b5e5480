package app.ui2;

import android.app.Activity;
import android.content.Intent;

import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;
import android.view.View;
import android.widget.CompoundButton;

import app.billing2.AppPrefs;
import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * This listener is shared by preference switches and chips, and listenerType chooses which one
 * applies.
 */
public final class SettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int listenerType;
    public final View view;

    public SettingsCheckedChangeListener(int i, View view) {
        this.listenerType = i;
        this.view = view;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.listenerType) {
            case 0:
                PreferenceView preferenceView = (PreferenceView) this.view;
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                if (!AppPrefs.proVersion) {
                    int i2 = preferenceView.preferenceCode;
                    // these switches need a subscription: restore the old state and show the offer
                    if (i2 == 5030 || i2 == 5040 || i2 == 5050 || i2 == 8020) {
                        // The switch is reset from value1, where 1 means on, so a tap by a
                        // non-subscriber never reaches the callback.
                        preferenceView.getSwitchButton().setChecked(preferenceView.value1 == 1.0f);
                        Activity activity = preferenceView.activity;
                        if (activity == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("activity");
                            throw null;
                        }
                        activity.startActivity(new Intent(activity, ActivitySubscriptions.class));
                        return;
                    }
                }
                Function1 function1 = preferenceView.preferenceCallbackAction;
                if (function1 != null) {
                    // The callback receives "true" or "false", read back from the switch rather
                    // than taken from z.
                    function1.invoke(String.valueOf(preferenceView.getSwitchButton().isChecked()));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                    throw null;
                }
            default:
                // Any other type was Material Chip's own checked-change lambda, merged into this
                // class; it is left out.
                return;
        }
    }
}
