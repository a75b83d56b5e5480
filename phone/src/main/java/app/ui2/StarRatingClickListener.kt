/*
 * Handles a tap on one of five rating stars shown in an AlertDialog2. Each tap fills the tapped
 * star and all stars before it, records the rating on the dialog, and crops the matching preview
 * from an icon strip. A tap on the fifth star starts a confetti overlay, and a tap on any lower
 * star stops it. starStates and the confettiPlaying reference keep state between clicks.
 */
package app.ui2

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import kotlin.jvm.internal.Ref

/** per-star click listener; captures everything it needs */
class StarRatingClickListener(
    private val starStates: BooleanArray,
    private val icon: Int,
    private val ratingDialog: AlertDialog2,
    stars: ArrayList<ImageView>,
    private val filledStarBitmap: Bitmap,
    private val emptyStarBitmap: Bitmap,
    private val iconsOverview: Bitmap,
    private val iconSize: Float,
    private val iconOverview: ImageView,
    private val confettiPlaying: Ref.BooleanRef
) : View.OnClickListener {

    /**
     * Five stars are expected, and starStates must hold at least five entries.
     */
    private val stars: List<ImageView> = stars

    override fun onClick(v: View?) {


        // ---- toggle the selected star + all preceding ones ----
        val wasFilled = starStates[icon]
        // Rating from 1 to 5, for a tapped index from 0 to 4.
        ratingDialog.pendingCount = icon + 1
        for (i in 0 until 5) {
            val image = stars[i]
            if (i <= icon) {                       // fill up to the clicked star
                image.setImageBitmap(filledStarBitmap)
                starStates[i] = true
            } else {
                image.setImageBitmap(emptyStarBitmap)     // empty the rest
                starStates[i] = false
            }
        }
        // ---- update app-icon preview ----
        val iconHeight = iconSize.toInt()
        // Takes square number icon from a horizontal strip; for example, icon 2 with size 96 crops
        // x 192 to 288. The strip must be at least 5 * iconSize wide.
        val croppedIcon = Bitmap.createBitmap(iconsOverview, (icon * iconSize).toInt(), 0, iconHeight, iconHeight)
        iconOverview.setImageBitmap(croppedIcon)

        // With an activity that is not an AppCompatActivity, root is null, so the overlay is
        // neither attached nor removed.
        val tasksActivity = ratingDialog.activity as? AppCompatActivity
        val root = tasksActivity?.findViewById<FrameLayout>(android.R.id.content)
        if (icon == 4) {                 // only for 5-star tap
            // Starts confetti only if it is not already playing, so repeated five-star taps do not
            // restart it.
            if (!confettiPlaying.element) {
                /* ---- ensure ConfettiView is attached ---- */
                if (root != null && root.indexOfChild(ratingDialog.starRatingView) == -1) {
                    root.addView(ratingDialog.starRatingView)
                }
                /* ---- start confetti animation ---- */
                ratingDialog.starRatingView?.let(ConfettiView::resetDefaults)
                ratingDialog.starRatingView?.showOverlay(0, false)
                confettiPlaying.element = true
            }
        }
        else {                        // user downgraded from five stars
            if (confettiPlaying.element) {
                ratingDialog.starRatingView?.stopConfetti()
                root?.removeView(ratingDialog.starRatingView)
                confettiPlaying.element = false
            }
        }
    }
}
