// Stand-in for Google's User Messaging Platform (consent), which the registry does not serve: the
// consent service is not here, so each request fails as it does without a network, no consent is
// ever obtained and canRequestAds stays false (see README, Stand-ins).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(FormError.unreachable()));
    }
}
