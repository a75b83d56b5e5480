package actions

import app.ui2.BaseAdActivity
import app.ui2.MainPagerAdapter

/**
 * Called with whether the settings tab shows its main list. Kind 6 (the pager adapter, given to
 * SettingsFragment) hands it on to the adapter's callbacks; kind 5 (ActivityNavigation, stored as
 * those callbacks) shows the banner only on the main list.
 */
class PageAction(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(isMainScreen: Any?) {
        when (kind) {
            6 -> (target as MainPagerAdapter).callbacks?.invoke(isMainScreen)
            else -> (target as BaseAdActivity).setBannerVisible(isMainScreen as Boolean)
        }
    }
}
