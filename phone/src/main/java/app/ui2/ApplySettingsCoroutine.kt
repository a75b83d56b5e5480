/*
 * Imports data, recalculates today and aggregates statistics while allDataLoaded is false, then
 * refreshes and shows the notification settings prompt on the main thread.
 */
package app.ui2

import app.billing2.AppPrefs
import com.seldara.ActivityTracker.Engine.MotionService
import com.seldara.ActivityTracker.Interface.FragmentSettings
import drive.ActivityStatistics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ActivityHost
import util.AppUtils

internal suspend fun applySettingsCoroutine(comunicator: ActivityHost?, fragment: FragmentSettings) {
    // allDataLoaded stays false while statistics aggregate, so NavigationClickListener only sets
    // pending flags instead of opening details.
    AppPrefs.allDataLoaded = false
    comunicator?.setBusy(false)
    comunicator?.importData()
    MotionService.recalculateToday(false)
    // Throws if the fragment is detached, which stops the run before aggregation and leaves
    // allDataLoaded false.
    fragment.requireActivity()
    ActivityStatistics.aggregate(false)
    AppPrefs.allDataLoaded = true
    AppUtils.refresh()
    // The prompt touches the UI, so it runs on the main thread; the steps above run on the
    // caller's dispatcher.
    withContext(Dispatchers.Main) { notificationSettingsPrompt(fragment) }
}
