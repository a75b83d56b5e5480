package app.ui2

import android.animation.ValueAnimator
import android.view.View
/* Library-only branches (Material's internal lambdas), out of the build (README).
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.motion.MaterialMainContainerBackHelper
import com.google.android.material.navigation.DrawerLayoutUtils
*/

/**
 * $host selects the branch and $mode is the target view; branch 0 needs a LetterAnimationView
 * driven by a Float animator, branch 1 a ClippableRoundedCornerLayout.
 */
internal class AnimatorDispatchListener(private val `$host`: Int, private val `$mode`: View) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animation: ValueAnimator) {
		when (`$host`) {
			0 -> {
				`$mode` as LetterAnimationView
				`$mode`.progress = animation.animatedValue as Float
				`$mode`.invalidate()
			}
			/*
			1 -> MaterialMainContainerBackHelper.a(`$mode` as ClippableRoundedCornerLayout, animation)
			else -> {
				java.util.Objects.requireNonNull(`$mode` as Any)
				DrawerLayoutUtils.a(animation)
			}
			*/
		}
	}
}
