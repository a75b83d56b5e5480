/*
 * Drives a WheelGaugeView from a ValueAnimator. Kind 0 feeds each animated Float into
 * progressSweep and redraws the gauge. Any other kind writes the formatted value into valueLabel.
 * If that write throws, the label is removed from parentLayout and rebuilt with the same layout
 * rule, font, size and white text before the frame's value is shown.
 */
package app.ui2

import android.animation.ValueAnimator
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import util.AppUtils
import app.billing2.AppPrefs

class CounterAnimationListener(
    private val owner: WheelGaugeView,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind)
        {
            0 -> {
                val value = (animation.animatedValue as Float)

                // 1. Animate the gauge circle.
                owner.progressSweep = value
                // invalidate schedules a redraw, so the new sweep shows on the next frame.
                owner.invalidate()
            }
            else -> {
                // 2. Animate the progress number.
                try {
                    // The value gets one decimal place when mainMetric is 2 and none otherwise.
                    owner.valueLabel.text = AppUtils.formatNumber(
                        (animation.animatedValue as Float),
                        if (AppPrefs.mainMetric == 2) 1 else 0
                    )
                } catch (ex: Exception) {
                    // The rebuilt label always formats with zero decimals, whatever mainMetric is.
                    AppUtils.log("CustomWheel.AnimateCounter. Exception raised: $ex")

                    // Re-create the view.
                    val textValue = AppUtils.formatNumber(
                        (animation.animatedValue as Float), 0
                    )
                    AppUtils.log("CustomWheel")

                    val parentLayout = owner.parentLayout
                    parentLayout.removeView(owner.valueLabel)

                    val layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // The top margin is half the owner's height minus the text size scaled by
                    // density. For example, height 400, labelTextSize 30 and density 2 give 200 -
                    // 60 = 140 px.
                    val heightOffset = (owner.height / 2).toFloat() -
                            owner.labelTextSize * owner.customWheelContext.resources.displayMetrics.density

                    layoutParams.topMargin = heightOffset.toInt()

                    // The replacement is stored back in owner.valueLabel so later frames write to
                    // it, not to the detached label.
                    owner.valueLabel = TextView(owner.customWheelContext).apply {
                        this.layoutParams = layoutParams
                    }
                    owner.valueLabel.typeface = AppUtils.loadTypeface(owner.customWheelContext)
                    owner.valueLabel.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        owner.labelTextSize
                    )
                    owner.valueLabel.setTextColor(Color.WHITE)
                    owner.valueLabel.text = textValue

                    // The new label goes into the same parentLayout the old one was removed from.
                    owner.parentLayout.addView(owner.valueLabel)
                }
            }
        }
    }
}
