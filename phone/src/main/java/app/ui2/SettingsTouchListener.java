/*
 * Forwards touch events from views on the settings screen to FragmentSettings.onTouch, whose
 * return value tells Android whether the event was consumed. Both listener types take the same
 * path, so the type chosen at construction makes no difference to the result.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.seldara.ActivityTracker.Interface.FragmentSettings;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsTouchListener implements View.OnTouchListener {
    public final int listenerType;
    public final FragmentSettings fragmentSettings;

    public SettingsTouchListener(FragmentSettings fragmentSettings, int i) {
        this.listenerType = i;
        this.fragmentSettings = fragmentSettings;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FragmentSettings fragmentSettings = this.fragmentSettings;
        switch (this.listenerType) {
            case 0:
                int i = FragmentSettings.DEFAULT_SCREEN_TYPE;
                Intrinsics.checkNotNullParameter(fragmentSettings, "this$0");
                // When onTouch returns true, Android skips the view's own touch handling, such as
                // click detection, for this event.
                return fragmentSettings.onTouch(view, motionEvent);
            default:
                int i2 = FragmentSettings.DEFAULT_SCREEN_TYPE;
                Intrinsics.checkNotNullParameter(fragmentSettings, "this$0");
                return fragmentSettings.onTouch(view, motionEvent);
        }
    }
}
