/*
 * Marks a firework or ribbon as finished when its animator ends. Mode 0 flags the firework and any
 * other mode flags the ribbon at the stored index. That flag lets CelebrationTask reuse ribbon
 * slots.
 */
package app.ui2;

import android.animation.Animator;

public final class ParticleEndListener implements Animator.AnimatorListener {
    public final int mode;
    public final ConfettiView view;
    public final int index;

    public ParticleEndListener(ConfettiView view, int index, int mode) {
        this.mode = mode;
        this.view = view;
        this.index = index;
    }

    /**
     * Nothing is needed on cancel, because Animator.cancel also calls onAnimationEnd, which sets
     * the flag.
     */
    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        int mode = this.mode;
        int i = this.index;
        ConfettiView view = this.view;
        switch (mode) {
            case 0:
                ((Firework) view.getFireworks().get(i)).animationEnded = true;
                return;
            default:
                ((Ribbon) view.getRibbons().get(i)).animationEnded = true;
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
    }
}
