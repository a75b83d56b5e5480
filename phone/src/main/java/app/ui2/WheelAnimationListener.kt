package app.ui2

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import util.AppUtils

class WheelAnimationListener internal constructor(private val `$host`: View, private val `$mode`: Int, private val `$bigShadow`: Any, private val `$callbackType`: Int) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
		// Branches 0 and 1 read the value from the animator in $bigShadow and use $mode as an
		// index; the last branch reads valueAnimator and appends $bigShadow as a suffix.
		when (`$callbackType`) {
			0 -> {
				`$host` as ConfettiView
				val animation = `$bigShadow` as ValueAnimator
				val r = `$host`.ribbons[`$mode`]
				r.animationProgress = animation.animatedValue as Float
			}
			1 -> {
				`$host` as ConfettiView
				val animation = `$bigShadow` as ValueAnimator
				val r = `$host`.fireworks[`$mode`] as Firework
				r.animationProgress = animation.animatedValue as Float
			}
			else -> {
				`$host` as TextView
				val limit = `$bigShadow` as String
				`$host`.text = AppUtils.formatNumber(valueAnimator!!.animatedValue as Float, `$mode`) + limit
			}
		}
	}
}
