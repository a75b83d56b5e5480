package app.ui2

import android.animation.ValueAnimator

class WheelValueUpdateListener(
    private val owner: TrendsChartView,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = (animation.animatedValue as Float)
        // Kind 0 renders the value alone; any other kind passes 1f before it.
        when (kind) {
            0 -> owner.renderFrame(value)
            else -> owner.renderFrame(1f, value)
        }
    }
}
