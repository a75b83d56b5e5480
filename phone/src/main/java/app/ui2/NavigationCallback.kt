/*
 * Serves as both an activity-result callback and a bottom-navigation listener for an
 * ActivityNavigation host, with kind choosing how a result is read. Kind 0 reads a permission map
 * and re-registers the motion service's sensors when activity recognition is granted. Kind 1
 * handles an OK result that can switch back to the day view. Any other kind re-registers the
 * sensors every time. Selecting an item moves the view pager and sets the banner visibility.
 */
package app.ui2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.billing2.AppPrefs
import util.AppUtils
import com.seldara.ActivityTracker.Engine.MotionService
import com.seldara.ActivityTracker.Interface.ActivityNavigation
import com.google.android.material.navigation.NavigationBarView

class NavigationCallback<I>(private val activity: ActivityNavigation, private val kind: Int) :
    ActivityResultCallback<I>, NavigationBarView.OnItemSelectedListener {

    private fun activityResultDispatcher(p0: I) {

        when (kind) {

            0 -> {

                // p0 must be a map of permission names to Boolean, as a multiple-permissions
                // request returns, or the casts throw. The listener is unregistered before
                // registering again so the reloaded settings apply without a duplicate listener.
                for (entry in (p0 as Map<*, *>).entries) {
                    if (entry.value as Boolean &&
                        entry.key == Manifest.permission.ACTIVITY_RECOGNITION
                    ) {
                        // get a handle on the service

                        val service = activity.getBinder().service

                        // unregister sensors and register them again
                        service.sensorManager.unregisterListener(service)

                        AppUtils.reloadSensorSettings()
                        MotionService.registerSensors(service)
                    }
                }
            }

            1 -> {

                if ((p0 as ActivityResult).resultCode == Activity.RESULT_OK) {
                    val data: Intent? = p0.data
                    data?.let {
                        // Only ActivityType 1 acts here; a missing extra defaults to 0 and is
                        // ignored.
                        if (data.getIntExtra("ActivityType", 0) == 1) {

                            if (!(activity.bottomNav == null)) {
                                activity.bottomNav?.selectedItemId = 1
                            }

                            activity.bottomNav?.let {
                                // After the switch above the selected id is 1, and the fragment
                                // there must be a DayFragment or the cast throws. If bottomNav is
                                // null, nothing is refreshed.
                                val fragment = activity.getFragment(it.selectedItemId) as DayFragment

                                if (fragment.viewMode == DayViewMode.Wheel) {
                                    fragment.showHours(false)
                                }

                                fragment.updateDay(AppPrefs.shownDayIndex, false)
                                fragment.showPickedDay = true
                            }


                        }
                    }
                }
            }

            else -> {

                val service = activity.getBinder().service

                // modify sensors
                service.sensorManager.unregisterListener(service)

                AppUtils.reloadSensorSettings()
                MotionService.registerSensors(service)
            }
        }

    }

    override fun onActivityResult(p0: I) {
        activityResultDispatcher(p0)
    }

    private fun onNavigationItemSelectedDispatcher(item: MenuItem): Boolean {

        // Menu item ids double as pager positions, so each id must be a valid page index; passing
        // false jumps to the page without a scroll animation.
        activity.viewPager.setCurrentItem(item.itemId, false)

        if (item.itemId == 2) {
            // On page 2 the banner is shown only while the main settings screen is displayed;
            // every other page asks for it to be visible.
            val fragment = activity.getFragment(2) as SettingsFragment
            activity.setBannerVisible(fragment.isSettingsMainScreen(null))
        } else {
            activity.setBannerVisible(true)
        }

        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return onNavigationItemSelectedDispatcher(item)
    }
}
