/*
 * Button action for a review prompt: code 0 records remind-later and any other code records a
 * decline. Each choice is committed synchronously to the review state's preferences before the
 * dialog's confetti stops.
 */
package app.billing2

import app.ui2.AlertDialog2

class ReviewRequestAction(val reviewState: ReviewState, val dialog: AlertDialog2, val action: Int) : () -> Unit {
    override fun invoke() {
        when(action) {
            0 -> {
                reviewState.preferencesEditor.putBoolean("ReviewRequest.RemindLater", true)
                reviewState.preferencesEditor.commit()
                // `starRatingView` may be null, in which case only the preference is written.
                dialog.starRatingView?.stopConfetti()
            }
            else -> {
                reviewState.preferencesEditor.putBoolean("ReviewRequest.DeclinedToRate", true)
                reviewState.preferencesEditor.commit()
                dialog.starRatingView?.stopConfetti()
            }
        }
    }
}
