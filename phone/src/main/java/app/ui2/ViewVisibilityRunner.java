/*
 * Changes the visibility of the activity's placeholderLayout after a banner load result, on the UI
 * thread where NavigationAdListener posts it. Mode 0 hides the layout, keeping its space, and
 * resets its alpha to 0. Any other mode makes it visible and animates alpha to 1 over 500 ms.
 */
package app.ui2;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewVisibilityRunner implements Runnable {
    public final int mode;
    public final NavigationAdListener listener;

    public ViewVisibilityRunner(NavigationAdListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        NavigationAdListener listener = this.listener;
        switch (mode) {
            case 0:
                BaseAdActivity activity = listener.activity;
                View layout = activity.placeholderLayout;
                if (layout != null) {
                    // INVISIBLE, so the layout keeps its space. Alpha goes to 0 so a
                    // later fade starts fully transparent.
                    layout.setVisibility(View.INVISIBLE);
                }
                // The field is read again before each use, and a null field skips that step, so a
                // missing layout is not an error.
                View layout2 = activity.placeholderLayout;
                if (layout2 != null) {
                    layout2.setAlpha(0.0f);
                }
                return;
            default:
                BaseAdActivity activity2 = listener.activity;
                View layout3 = activity2.placeholderLayout;
                if (layout3 != null) {
                    // It is set before the alpha animation so the fade can be
                    // seen.
                    layout3.setVisibility(View.VISIBLE);
                }
                // The null placeholder case skips the fade entirely. The fade starts from the
                // current alpha: after a failure has set it to 0, it runs from 0 to 1 over 500 ms.
                View layout4 = activity2.placeholderLayout;
                if (layout4 != null) {
                    ViewPropertyAnimator animator = layout4.animate();
                    // animate() and the chained calls are each checked for null before use, so any
                    // missing link ends the call without an exception.
                    if (animator != null) {
                        ViewPropertyAnimator animator2 = animator.alpha(1.0f);
                        if (animator2 != null) {
                            animator2.setDuration(500L);
                        }
                    }
                }
                return;
        }
    }
}
