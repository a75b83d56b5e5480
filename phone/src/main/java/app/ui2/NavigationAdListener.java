/*
 * Forwards banner load results to the owning BaseAdActivity, whose activity field must be set
 * before any ad event arrives. Failure posts ViewVisibilityRunner mode 0 to hide the placeholder,
 * and success posts mode 1 to fade it in, both through runOnUiThread.
 */
package app.ui2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import util.AppUtils;

public final class NavigationAdListener extends AdListener {
    public BaseAdActivity activity;

    @Override
    public void onAdFailedToLoad(final LoadAdError error) {
        AppUtils.log("ActivityNavigation.AdListener");
        Runnable b = new ViewVisibilityRunner(this, 0);
        activity.runOnUiThread(b);
    }

    @Override
    public void onAdLoaded() {
        AppUtils.log("ActivityNavigation.AdListener");
        super.onAdLoaded();
        Runnable b = new ViewVisibilityRunner(this, 1);
        activity.runOnUiThread(b);
    }
}
