package app.ui2

import android.animation.ValueAnimator
import android.view.View
/* Library-only branches (Material's internal lambdas), out of the build (README).
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.motion.MaterialMainContainerBackHelper
import com.google.android.material.navigation.DrawerLayoutUtils
*/

/**
 * kind selects the branch and view is the target view; branch 0 needs a LetterAnimationView
 * driven by a Float animator, branch 1 a ClippableRoundedCornerLayout.
 */
internal class AnimatorDispatchListener(private val kind: Int, private val view: View) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animation: ValueAnimator) {
		when (kind) {
			0 -> {
				view as LetterAnimationView
				view.progress = animation.animatedValue as Float
				view.invalidate()
			}
			/*
			1 -> MaterialMainContainerBackHelper.a(view as ClippableRoundedCornerLayout, animation)
			else -> {
				java.util.Objects.requireNonNull(view as Any)
				DrawerLayoutUtils.a(animation)
			}
			*/
		}
	}
}
