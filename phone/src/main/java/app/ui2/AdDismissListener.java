/*
 * Asks the owning activity to load the next interstitial once the user dismisses the full-screen
 * ad, so that another ad is ready for the next showing.
 */
package app.ui2;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdDismissListener extends FullScreenContentCallback {
	public final AdLoadListener loader;

	public AdDismissListener(AdLoadListener loader) {
		this.loader = loader;
	}
	@Override
	public final void onAdDismissedFullScreenContent() {
		super.onAdDismissedFullScreenContent();
		loader.owner.loadInterstitial();
	}
}
