// Stand-in for Google's User Messaging Platform (see UserMessagingPlatform): the consent form.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
