package app.ui2

import android.animation.ValueAnimator
import android.util.TypedValue

/**
 * Sizes are in scaled units and become pixels in scaleText; variant is not read here.
 */
class PreferenceAnimationUpdateListener(
    val host: PreferenceView,
    val weeklyScale: Float,
    val dailyScale: Float,
    val animateOut: Boolean,
    val variant: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float

        // Sizes grow with the animated value: weeklyScale 10 at value 0.5 gives 15, and at 1 gives
        // 20.
        scaleText(weeklyScale + weeklyScale * animatedValue, dailyScale + dailyScale * animatedValue)
        // At value 1 the shrinking size is 0, so weeklyScale 10 ends at 0 instead of 20.
        if (animateOut) {
            // The shrinking sizes replace the growing ones set just above
            scaleText(weeklyScale - weeklyScale * animatedValue, dailyScale - dailyScale * animatedValue)
        }
    }

    /**
     * Sets the weekly and daily label text sizes in pixels, scaled by the host's density.
     */
    private fun scaleText(weeklyScaledSize: Float, dailyScaledSize: Float) {
        // For example, 15 scaled units at density 2.0 become 30 pixels.
        host.weeklyTargetLabel.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            weeklyScaledSize * host.density,
        )
        host.dailyTargetLabel.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            dailyScaledSize * host.density,
        )
    }
}
