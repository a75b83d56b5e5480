/*
 * Receives the result of an interstitial ad load. On failure it logs the error message and clears
 * the owner's stored ad. On success it attaches a dismiss callback that reloads, then stores the
 * ad on the owner.
 */
package app.ui2;

import util.AppUtils;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadListener extends InterstitialAdLoadCallback {
	/**
	 * Must be assigned before a load result arrives, because both callbacks dereference it.
	 */
	public HostActivity owner;
	
	@Override public final void onAdFailedToLoad( LoadAdError adError) {
		String message = adError.getMessage();
		AppUtils.log(message);
		owner.interstitialAd = null;
	}
	
	@Override public final void onAdLoaded( InterstitialAd ad) {
		AppUtils.log("Interstitial Ad was loaded.");
		ad.setFullScreenContentCallback(new AdDismissListener(this));
		owner.interstitialAd = ad;
	}
}
