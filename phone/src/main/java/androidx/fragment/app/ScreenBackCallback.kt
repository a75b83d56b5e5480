package androidx.fragment.app

import androidx.activity.OnBackPressedCallback
import com.seldara.ActivityTracker.Interface.ActivityDetails
import com.seldara.ActivityTracker.Interface.ActivityNavigation

/**
 * Back on the main screen (kind 3): the app goes to the background as Home would, so the screen
 * and its step counting stay as they are. Back on the details screen (kind 2): its three castle
 * views are told the screen is going, and it closes.
 */
class ScreenBackCallback(private val activity: Any, private val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (kind == 2) {
            val details = activity as ActivityDetails
            details.scrollDays.activityDestroyed = true
            details.scrollWeeks.activityDestroyed = true
            details.scrollMonths.activityDestroyed = true
            details.finish()
            return
        }
        (activity as ActivityNavigation).moveTaskToBack(true)
    }
}
