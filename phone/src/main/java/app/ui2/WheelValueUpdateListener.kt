/*
 * Passes each animated Float to ProgressChartView.renderFrame. Kind 0 sends it as the first value
 * with the second at 0f. Other kinds fix the first value at 1f and send it second.
 */
package app.ui2

import android.animation.ValueAnimator

class WheelValueUpdateListener(
    private val owner: ProgressChartView,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = (animation.animatedValue as Float)
        when (kind) {
            0 -> ProgressChartView.renderFrame(owner, value, 0f, 0, 6)
            else -> ProgressChartView.renderFrame(owner, 1f, value, 0, 4)
        }
    }
}
