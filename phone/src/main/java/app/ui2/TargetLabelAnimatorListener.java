/*
 * When an animation is cancelled, resets the weekly and daily target labels of a PreferenceView to
 * set sizes scaled by that view's density. The end, repeat and start callbacks do nothing.
 */
package app.ui2;

import android.animation.Animator;
import android.util.TypedValue;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor takes the weekly size first, then the daily size.
 */
public final class TargetLabelAnimatorListener implements Animator.AnimatorListener {
    public final float dailySize;
    /**
     * Both sizes are stored unscaled and multiplied by density only on cancel. For example, 20 at
     * density 2.5 becomes 50 px.
     */
    public final float weeklySize;
    public final PreferenceView preferenceView;

    public TargetLabelAnimatorListener(PreferenceView preferenceView, float f, float f2) {
        this.preferenceView = preferenceView;
        this.weeklySize = f;
        this.dailySize = f2;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        PreferenceView preferenceView = this.preferenceView;
        TextView textView = preferenceView.weeklyTargetLabel;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weeklyTargetLabel");
            throw null;
        }
        // sizes are given in pixels
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.weeklySize * preferenceView.density);
        // If the weekly label is set but the daily one is not, the weekly label has already been
        // resized when this throws.
        TextView textView2 = preferenceView.dailyTargetLabel;
        if (textView2 != null) {
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dailySize * preferenceView.density);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dailyTargetLabel");
            throw null;
        }
    }

    /**
     * Only a cancel restores the sizes, so an animation that runs to its end keeps whatever size
     * it reached.
     */
    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
