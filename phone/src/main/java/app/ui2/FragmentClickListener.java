package app.ui2;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Action 0 requires settings to be a TutorialPageFragment. Any other value requires a
 * MaterialDatePicker.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final int action;
    public final Fragment settings;

    public FragmentClickListener(Fragment fragment, int action) {
        this.action = action;
        this.settings = fragment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        Fragment settings = this.settings;
        switch (action) {
            case 0: {
                TutorialPageFragment page = (TutorialPageFragment) settings;
                Intrinsics.checkNotNullParameter(page, "this$0");
                // onClose is optional. When it is null, the close button does nothing.
                Function0 onClose = page.onClose;
                if (onClose != null) {
                    onClose.invoke();
                }
                return;
            }
            default:
                /* Left out of the build (see README): a library internal.
                MaterialDatePicker.h((MaterialDatePicker) settings, v);
                */
                return;
        }
    }
}
