package androidx.fragment.app

import androidx.activity.OnBackPressedCallback
import com.seldara.ActivityTracker.Interface.ActivityNavigation

/**
 * Back on the main screen (kind 3): the app goes to the background as Home would, so the screen
 * and its step counting stay as they are.
 */
class P_2(private val activity: Any, private val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        (activity as ActivityNavigation).moveTaskToBack(true)
    }
}
