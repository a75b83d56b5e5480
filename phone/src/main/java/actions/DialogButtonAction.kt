package actions

import android.app.Activity
import app.billing2.ReviewState
import app.ui2.AlertDialog2
import util.AppUtils

/**
 * "Send feedback" of the rating request (kind 1): marks this version as rated and runs Play's
 * in-app review flow. Where the Play Store can't answer, the flow fails and is only logged.
 */
class DialogButtonAction(
    private val reviewState: ReviewState,
    private val kind: Int,
    private val dialog: AlertDialog2,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        reviewState.preferencesEditor.putBoolean("ReviewRequest.DidRateVersion", true)
        reviewState.preferencesEditor.commit()
        dialog.starRatingView.stopConfetti()
        reviewState.reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                reviewState.reviewManager.launchReviewFlow(activity, request.result)
            } else {
                AppUtils.log("ReviewRequest: " + request.exception)
            }
        }
    }
}
