/*
 * Runs when the user dismisses the ads consent form. It logs any form error and initializes the
 * Mobile Ads SDK once consent allows ad requests.
 */
package app.ui2;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import util.AppUtils;

public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {
    public final BaseAdActivity host;

    public ConsentFormListener(BaseAdActivity host) {
        this.host = host;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        BaseAdActivity activity = this.host;
        if (error != null) {
            AppUtils.log(error.getErrorCode() + ": " + error.getMessage());
        }

        ConsentInformation consentInformation = activity.consentInformation;

        // The && short-circuits, so the shared consentRequested flag is set only when ads can be
        // requested. A refusal leaves it false for a later attempt. getAndSet then lets initialize
        // run at most once per flag, even if several paths reach here.
        if (consentInformation.canRequestAds() && !activity.consentRequested.getAndSet(true)) {
            MobileAds.initialize(activity);
        }

    }
}
