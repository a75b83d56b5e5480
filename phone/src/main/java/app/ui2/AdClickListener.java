/*
 * Routes taps on ad-related views of a BaseAdActivity to one of two flows, picked by the action
 * code fixed at construction. Action 0 hides the banner, sets a shared preference flag, broadcasts
 * "PauseAds" and then shows the interstitial, or opens the subscriptions screen when none is
 * loaded. Any other code opens the subscriptions screen directly.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.billing2.AppPrefs;
import util.AppUtils;

public final class AdClickListener implements View.OnClickListener {
    public final int action;
    public final BaseAdActivity activity;

    public AdClickListener(BaseAdActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        int action = this.action;
        BaseAdActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.setBannerVisible(false);
                AppPrefs.spareBool3 = true;
                // LocalBroadcastManager delivers "PauseAds" only to receivers registered in this
                // app process.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PauseAds"));
                InterstitialAd ad = activity.interstitialAd;
                // A null interstitialAd means no ad is loaded, so the tap still leads somewhere
                // instead of doing nothing.
                if (ad != null) {
                    ad.show(activity);
                } else {
                    AppUtils.log("The interstitial ad wasn't ready yet.");
                    activity.startActivity(new Intent(activity, ActivitySubscriptions.class));
                }
                return;
            default:
                activity.startActivity(new Intent(activity, ActivitySubscriptions.class));
                return;
        }
    }
}
