/*
 * Adds one random firework to a ConfettiView after the first layout pass. CelebrationTask mode 3
 * registers it when the view has no size yet.
 */
package app.ui2;

import android.view.View;

import kotlin.random.Random;

public final class LayoutReadyListener implements View.OnLayoutChangeListener {
    public final ConfettiView celebration;

    public LayoutReadyListener(ConfettiView celebration) {
        this.celebration = celebration;
    }

    @Override
    public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // It removes itself first so it fires only once, even though layout changes keep coming.
        view.removeOnLayoutChangeListener(this);
        Shape[] values =  Shape.values();
        // The layout size is not checked again, so the firework is added on the first change,
        // whatever its bounds.
        ConfettiView.addFirework(this.celebration, values[Random.Default.nextInt(0, 3)]);
    }
}
