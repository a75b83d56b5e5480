/*
 * Collapses a PreferenceView to zero size in pauseAds when proVersion is set, and restores its
 * saved layoutParams in resumeAds when it is not; view and layoutParams must be assigned before
 * these callbacks run.
 */
package app.ui2;

import android.widget.LinearLayout;

import app.billing2.ActionReceiver;
import app.billing2.AppPrefs;

public final class LayoutToggle extends ActionReceiver {
    public PreferenceView view;
    public LinearLayout.LayoutParams layoutParams;

    @Override
    public final void pauseAds() {
        if (AppPrefs.proVersion) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
            this.view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void resumeAds() {
        if (!AppPrefs.proVersion) {
            this.view.setLayoutParams(this.layoutParams);
        }
    }
}
