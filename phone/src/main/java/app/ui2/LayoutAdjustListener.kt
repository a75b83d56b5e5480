/*
 * On each global layout pass of DayFragment, while viewAlive holds, sets viewHoursContainer to
 * wheelContainer's height. It also adds bottom padding to customCirclesContainer on some screens
 * for users without proVersion.
 */
package app.ui2

import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import app.billing2.AppPrefs

class LayoutAdjustListener(private val owner: DayFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout()
    {
        with(owner)
        {
            if (owner.viewAlive)
            {
                val aspectTest = !AppPrefs.proVersion && !AppPrefs.spareBool3

                // Adjust the layout parameters to match the height.
                if (wheelContainer.height != viewHoursContainer.layoutParams.height)
                {
                    // Layout params are reassigned only on a mismatch, because each assignment
                    // requests another layout pass and so another call here.
                    val layoutParams = viewHoursContainer.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.height = wheelContainer.height
                    viewHoursContainer.layoutParams = layoutParams
                }

                val density = resources.displayMetrics.density
                val aspectRatio =  resources.displayMetrics.heightPixels.toFloat() /
                        resources.displayMetrics.widthPixels.toFloat()
                val galaxyPatchTest = (density >= 2.0f && density < 2.7f) ||
                        (density >= 3.0f && density < 3.5f)

                // Padding is 50 dp only if the screen is under 16:9, density is in 2.0–2.7 or
                // 3.0–3.5, and the user has neither proVersion nor spareBool3. For example,
                // 1794x1080 at density 2.625 gives ratio 1.66 and 131 px.
                val finalPadding: Int = if (aspectRatio < 16f / 9f && galaxyPatchTest && aspectTest)
                {
                    val offset = 50f

                    (offset * density).toInt()
                }
                else
                {
                    0
                }

                owner.customCirclesContainer.setPadding(0, 0, 0, finalPadding)
            }
        }
    }
}
