/*
 * Routes taps on TrendsFragment controls by mode. Modes 0 and 4 switch the bottom navigation to
 * item 1 and show the hours of DayFragment, modes 1 to 3 open details by days, weeks or months,
 * and any other mode opens the tutorial at page 1. Until the needed data has loaded, a pending
 * flag is set on the fragment instead.
 */
package app.ui2

import android.content.Intent
import android.view.View
import app.billing2.AppPrefs
import com.seldara.ActivityTracker.Interface.ActivityNavigation
import com.seldara.ActivityTracker.Interface.ActivityTutorial

class NavigationClickListener internal constructor(private val fragment: TrendsFragment, private val mode: Int) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (mode) {
			0 -> {
				when (AppPrefs.dataLoaded) {
					// While dataLoaded is false nothing navigates; the request is only remembered
					// in pendingMainNavigation.
					false -> fragment.pendingMainNavigation = true
					else -> {
						val n = fragment.communicator
						n as ActivityNavigation
						// The item is selected before fragment 1 is fetched, and that fragment
						// must then be a DayFragment.
						n.bottomNav?.selectedItemId = 1
						val g = n.getFragment(1) as DayFragment
						g.showHours(true)
					}
				}
			}
			1 -> {
				// The detail views wait for allDataLoaded, a different flag from the day view's
				// dataLoaded.
				when (AppPrefs.allDataLoaded) {
					false -> fragment.pendingDaysNavigation = true
					else -> {
						val n = fragment.communicator
						(n as ActivityNavigation).openDetails(ViewMode.Days)
					}
				}
			}
			2 -> {
				when (AppPrefs.allDataLoaded) {
					false -> fragment.pendingWeeksNavigation = true
					else -> {
						val n = fragment.communicator
						(n as ActivityNavigation).openDetails(ViewMode.Weeks)
					}
				}
			}
			3 -> {
				when (AppPrefs.allDataLoaded) {
					false -> fragment.pendingMonthsNavigation = true
					else -> {
						val n = fragment.communicator
						(n as ActivityNavigation).openDetails(ViewMode.Months)
					}
				}
			}
			4 -> {
				when (AppPrefs.dataLoaded) {
					false -> fragment.pendingMainNavigation = true
					else -> {
						val n = fragment.communicator
						n as ActivityNavigation
						n.bottomNav?.selectedItemId = 1
						val g = n.getFragment(1) as DayFragment
						g.showHours(true)
					}
				}
			}
			else -> {
				val i = Intent(fragment.requireActivity(), ActivityTutorial::class.java)
				i.putExtra("pageIndex", 1)
				fragment.startActivity(i)
			}
		}
	}
}
