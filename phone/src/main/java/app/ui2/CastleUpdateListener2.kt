package app.ui2

import android.animation.ValueAnimator
import android.graphics.Paint
import android.graphics.RectF
import com.seldara.ActivityTracker.Interface.CustomHours

/**
 * Moves the top of one castle bar while the animation runs and optionally fades the bar out.
 */
internal class CastleUpdateListener2(
    private val fadeEnabled: Boolean,
    private val hours: CustomHours,
    private val index: Int,
    private val target: Float,
    private val offset: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {

        // The cast needs a float animator (for example ValueAnimator.ofFloat); an animator with
        // any other value type throws ClassCastException here.
        var value = animator.animatedValue as Float

        // update the fade effect
        if (fadeEnabled) {
            val barPainter: Paint = hours.viewCastlesPainter.get(index)
            // Alpha drops from 255 at the start to 0 at the end; a fraction of 0.25 gives 191.
            barPainter.alpha = ((1.0f - animator.animatedFraction) * 255.0f).toInt()
        }

        val bar: RectF = hours.viewCastles[index]

        // a bar without data ends at the target itself
        if (value == target - offset &&
            hours.castleDataValues[index.rem(24)].toFloat() == 0f) {
            // Exact float equality, so this matches only a frame landing on target - offset.
            // index.rem(24) maps bars onto hours, so index 30 reads hour 6.
            value = target
        }

        bar.top = value
        hours.invalidate()
    }


}
