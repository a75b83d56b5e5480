// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: the ad network is not
// here, so every request made with an AdRequest ends in "no fill" (see README, Stand-ins).
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
