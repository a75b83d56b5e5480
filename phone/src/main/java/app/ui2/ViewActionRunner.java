/*
 * Runs one ConfettiView stop call on the thread it is posted to. Actions 0 and 2 call
 * stopConfetti, and action 1 and any other value call stopFireworks. CelebrationTask posts it to
 * the main looper with actions 0 to 3.
 */
package app.ui2;

public final class ViewActionRunner implements Runnable {
    public final int action;
    public final ConfettiView view;

    public ViewActionRunner(ConfettiView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        int action = this.action;
        ConfettiView view = this.view;
        switch (action) {
            case 0:
                view.stopConfetti();
                return;
            case 1:
                view.stopFireworks();
                return;
            case 2:
                view.stopConfetti();
                return;
            // Action 3, which CelebrationTask mode 8 posts, ends up here.
            default:
                view.stopFireworks();
                return;
        }
    }
}
