// Stand-in for the Google Mobile Ads SDK (see AdRequest): the banner's load callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
