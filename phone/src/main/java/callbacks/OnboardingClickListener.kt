package callbacks

import android.app.Activity
import app.billing2.AppPrefs

/**
 * Close action of the onboarding (kind 8) and the tutorial (kind 9) pagers.
 */
class OnboardingClickListener(private val activity: Activity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            // The onboarding is shown once: the flag is stored before the screen closes.
            8 -> {
                AppPrefs.setShowOnboarding(false)
                activity.finish()
            }
            else -> activity.finish()
        }
    }
}
