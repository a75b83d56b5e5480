/*
 * Animator listener that clears the animating flag on the ProgressChartView it was made for when
 * an animation ends; start, repeat and cancel callbacks do nothing.
 */
package app.ui2;

import android.animation.Animator;

public final class AnimationResetListener implements Animator.AnimatorListener {
    /**
     * Selects a branch in onAnimationEnd; every branch, including any value other than 0 and 1,
     * sets owner.animating to false.
     */
    public final int variant;
    public final ProgressChartView owner;

    public AnimationResetListener(ProgressChartView owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animator){
    }

    /**
     * Called after a normal end and, under the Animator contract, also after a cancel, so the flag
     * is cleared in both cases.
     */
    @Override
    public final void onAnimationEnd(Animator animator){
        int i = this.variant;
        ProgressChartView owner = this.owner;
        switch (i){
            case 0:
                owner.animating = false;
                break;
            case 1:
                owner.animating = false;
                break;
            default:
                owner.animating = false;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
