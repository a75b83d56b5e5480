package app.ui2

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import util.AppUtils

class WheelAnimationListener internal constructor(private val view: View, private val number: Int, private val extra: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
		// Branches 0 and 1 read the value from the animator in extra and use number as an index;
		// the last branch reads valueAnimator, shows number decimals and appends extra as a suffix.
		when (kind) {
			0 -> {
				view as ConfettiView
				val animation = extra as ValueAnimator
				val r = view.ribbons[number]
				r.animationProgress = animation.animatedValue as Float
			}
			1 -> {
				view as ConfettiView
				val animation = extra as ValueAnimator
				val r = view.fireworks[number] as Firework
				r.animationProgress = animation.animatedValue as Float
			}
			else -> {
				view as TextView
				val limit = extra as String
				view.text = AppUtils.formatNumber(valueAnimator!!.animatedValue as Float, number) + limit
			}
		}
	}
}
