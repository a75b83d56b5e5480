package app.ui2

import android.animation.ValueAnimator
import android.graphics.RectF

// Listeners to animate the castles.
class CastleUpdateListener internal constructor(private val `$mode`: CastlesBarChartView, private val `$duration`: Int) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animation: ValueAnimator) {
		// $duration is the castle index; the animator must produce Floats, which become that
		// castle's top.
		(`$mode`.viewCastles[`$duration`] as RectF).top = animation.animatedValue as Float
		`$mode`.invalidate()
	}
}
