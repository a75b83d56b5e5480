package app.ui2

import app.billing2.AppPrefs
import com.seldara.ActivityTracker.Interface.ActivityDetails

/**
 * kind fixes the receiver's type. For 0-2 it must be ActivityDetails, and for 3, 4 and above it
 * must be TrendsFragment. A mismatch throws ClassCastException.
 */
internal class TouchUpReference (private val receiver: Any, private val kind: Int) : () -> Unit {

    fun touchUpDispatcher() {

        when(kind) {

            0 -> {
                (receiver as ActivityDetails).nextIcon()
            }

            1 -> {
                (receiver as ActivityDetails).nextIcon()
            }

            2 -> {
                (receiver as ActivityDetails).nextIcon()
            }

            3 -> {

                val fragment = receiver as TrendsFragment

                // Without allDataLoaded (data still loading), only a pending flag is set: days for kind 3, weeks for
                // 4, months otherwise.
                if (!AppPrefs.allDataLoaded) {

                    // remember the request instead of navigating
                    fragment.pendingDaysNavigation = true

                }else {

                    // The host opens the details screen on the tapped period.
                    val period = ViewMode.Days
                    fragment.communicator.openDetails(period)
            }
            }

            4 -> {

                val fragment = receiver as TrendsFragment

                if (!AppPrefs.allDataLoaded) {

                    // remember the request instead of navigating
                    fragment.pendingWeeksNavigation = true

                }else {

                    val period = ViewMode.Weeks
                    fragment.communicator.openDetails(period)
                }
            }

            else -> {

                val fragment = receiver as TrendsFragment

                if (!AppPrefs.allDataLoaded) {

                    // remember the request instead of navigating
                    fragment.pendingMonthsNavigation = true

                } else {

                    val period = ViewMode.Months
                    fragment.communicator.openDetails(period)

                }
            }
        }
    }

    override operator fun invoke() {
        touchUpDispatcher()
    }
}
