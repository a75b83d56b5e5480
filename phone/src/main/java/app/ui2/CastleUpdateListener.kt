package app.ui2

import android.animation.ValueAnimator
import android.graphics.RectF

// Listeners to animate the castles.
class CastleUpdateListener internal constructor(private val chart: CastlesBarChartView, private val castleIndex: Int) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animation: ValueAnimator) {
		// The animator must produce Floats, which become the castle's top.
		(chart.viewCastles[castleIndex] as RectF).top = animation.animatedValue as Float
		chart.invalidate()
	}
}
