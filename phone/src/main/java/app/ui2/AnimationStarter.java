/*
 * Starts the 0-to-1 ValueAnimator for one firework or ribbon in a ConfettiView, and is posted to
 * the view so it runs on the UI thread. Mode 0 animates a firework with the view's
 * fireworkDuration and a decelerating curve. Any other mode animates a ribbon with
 * animationDuration at a constant rate.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public final class AnimationStarter implements Runnable {
    public final int mode;
    public final ConfettiView view;
    public final int index;

    public AnimationStarter(ConfettiView view, int index, int mode) {
        this.mode = mode;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        // index is the slot of the item in the view's firework or ribbon list. It is passed to
        // both listeners so progress updates and the end flag reach the same entry.
        int i = this.index;
        ConfettiView view = this.view;
        switch (mode) {
            case 0:
                final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(view.fireworkDuration);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new WheelAnimationListener(view, i, animator, 1));
                // ParticleEndListener mode 0 sets animationEnded on the firework at this index
                // when the animator ends.
                animator.addListener(new ParticleEndListener(view, i, 0));
                animator.start();
                return;
            default:
                final ValueAnimator animator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator2.setDuration(view.animationDuration);
                animator2.setInterpolator(new LinearInterpolator());
                animator2.addUpdateListener(new WheelAnimationListener(view, i, animator2, 0));
                // ParticleEndListener mode 1 marks the ribbon at this index ended, which lets
                // CelebrationTask mode 1 reuse its slot.
                animator2.addListener(new ParticleEndListener(view, i, 1));
                animator2.start();
                return;
        }
    }
}
