/*
 * Forwards ActionReceiver callbacks to one target, whose expected type depends on the mode: 0
 * MotionService, 1 ActivityNavigation, 2 ActivitySubscriptions, 3 ShareDialogFragment, 4
 * TrendsFragment, 5 BaseAdActivity. Each branch casts target to the type for its mode, so a
 * mismatched target throws ClassCastException when a callback with a branch for that mode arrives.
 * Mode 0 calls the MotionService directly, while mode 1 reaches it through the activity's binder.
 * Some callbacks only start background work, either coroutines on Dispatchers.IO or a Timer.
 */
package drive

import android.content.ComponentCallbacks
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.seldara.ActivityTracker.Engine.MotionService
import com.seldara.ActivityTracker.Interface.ActivityNavigation
import com.seldara.ActivityTracker.Interface.ActivitySubscriptions
import java.time.LocalDateTime
import java.util.Timer
import app.billing2.ActionReceiver
import app.billing2.AppPrefs
import app.ui2.BaseAdActivity
import app.ui2.TrendsFragment
import app.ui2.ShareDialogFragment
import app.ui2.DayFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.AppUtils

class MotionLifecycleHandler(
    val target: ComponentCallbacks,
    private val mode: Int = DEFAULT_MODE,
) : ActionReceiver() {

    /**
     * A BaseAdActivity always gets mode 5, the custom-ad branches.
     */
    constructor(innerMain: BaseAdActivity) : this(innerMain, 5)

    // Each callback dispatches on the mode fixed at construction; modes without a branch ignore it.

    override fun dailyNotificationsAlarm() {
        if (mode == 0) (target as MotionService).scheduleDailyAlarm(true)
    }

    override fun midnightNotificationsAlarm() {
        if (mode == 0) (target as MotionService).scheduleMidnightAlarm()
    }

    override fun weeklyNotificationAlarm() {
        when (mode) {
            0 -> (target as MotionService).scheduleWeeklyAlarm(true)
            1 -> (target as ActivityNavigation).showWeeklyOverview()
        }
    }

    override fun readingDataDone() {
        // Each reading callback starts its job in a new scope that is not stored anywhere, so this
        // handler cannot cancel it. Only mode 0 launches anything.
        if (mode == 0) CoroutineScope(Dispatchers.IO).launch(
            block = DataLoadCoroutine(target as MotionService, null) as suspend CoroutineScope.() -> Unit,
        )
    }

    override fun readingDataForLast7DaysDone() {
        if (mode == 0) CoroutineScope(Dispatchers.IO).launch(
            block = QueryLast7DaysTask(target as MotionService, null) as suspend CoroutineScope.() -> Unit,
        )
    }

    override fun queryLast7DaysHoursDone() {
        when (mode) {
            0 -> (target as MotionService).refreshNotification()
            4 -> (target as TrendsFragment).showHoursView()
            1 -> (target as ActivityNavigation).refreshAds(true)
        }
    }

    override fun dataFromStorageLoaded() {
        when (mode) {
            0 -> (target as MotionService).refreshNotification()
            1 -> {
                // The weekly overview is shown only when stored day records exist, but ads are
                // refreshed either way.
                if (AppPrefs.dayRecords.size > 0) (target as ActivityNavigation).showWeeklyOverview()
                (target as ActivityNavigation).refreshAds(true)
            }
            3 -> (target as ShareDialogFragment).buildLayout()
            4 -> (target as TrendsFragment).showAllViews()
        }
    }

    override fun refreshInterface() {
        if (mode == 1) (target as ActivityNavigation).refreshAds()
    }

    override fun resumeAds() {
        when (mode) {
            0 -> (target as MotionService).refreshNotification()
            1 -> {
                val host = target as ActivityNavigation
                // The fragment work is skipped once the host's fragment manager is destroyed. When
                // it does run, getFragment(1) must return a DayFragment or the cast throws.
                if (!host.supportFragmentManager.isDestroyed) {
                    (host.getFragment(1) as DayFragment).updateNavButtons()
                    host.applyNavigationTint()
                }
            }
            5 -> {
                AppUtils.log("ViewCustomAd.ResumeAds: ${LocalDateTime.now()}")
                // spareBool3 is cleared on the calling thread before anything is posted to the UI
                // thread.
                AppPrefs.spareBool3 = false
                (target as BaseAdActivity).runOnUiThread(androidx.activity.d_2(this, 15))
            }
        }
    }

    override fun pauseAds() {
        when (mode) {
            0 -> (target as MotionService).refreshNotification()
            2 -> {
                AppUtils.log("ActivitySubscription.PauseAds")
                (target as ActivitySubscriptions).finish()
            }
            5 -> {
                AppUtils.log("ViewCustomAd.PauseAds: ${LocalDateTime.now()}")
                // The banner and placeholder are hidden, the placeholder both invisible and fully
                // transparent. Ads are refreshed, and then TimerTaskRunner is scheduled to run
                // once, adIntervalMs later, on a new Timer. timerAdClosed is overwritten with a
                // new Timer on every mode 5 pause.
                val host = target as BaseAdActivity
                host.setBannerVisible(false)
                host.placeholderLayout?.apply { visibility = View.INVISIBLE; alpha = 0.0f }
                host.refreshAds()
                val task = TimerTaskRunner(this, 3)
                host.timerAdClosed = Timer()
                host.timerAdClosed.schedule(task, host.adIntervalMs)
            }
        }
    }

    override fun useAccelerometerSetting() {
        when (mode) {
            1 -> {
                // The listener is removed, the settings are reloaded, and then registerSensors is
                // called, so sensors are registered again only after the reload.
                val service = (target as ActivityNavigation).getBinder().service
                service.sensorManager.unregisterListener(service)
                AppUtils.reloadSensorSettings()
                service.let(MotionService::registerSensors)
            }
            else -> Unit
        }
    }

    override fun accelerometerSensitivitySetting() {
        when (mode) {
            1 -> {
                // Same re-registration sequence as the accelerometer on/off setting.
                val service = (target as ActivityNavigation).getBinder().service
                service.sensorManager.unregisterListener(service)
                AppUtils.reloadSensorSettings()
                service.let(MotionService::registerSensors)
            }
            else -> Unit
        }
    }

    override fun appMainNotificationSetting() {
        when (mode) {
            1 -> (target as ActivityNavigation).getBinder().service.refreshNotification()
            else -> Unit
        }
    }

    override fun appNotificationSetting(intent: Intent) {
        // In mode 1 only these two extra values reschedule an alarm, and a missing or other value
        // does nothing. The branches pass false where the mode 0 alarm callbacks pass true. Other
        // modes fall back to ActionReceiver's own handling.
        when (mode) {
            1 -> {
                val service = (target as ActivityNavigation).getBinder().service
                when (intent.getStringExtra("notification")) {
                    "DailyNotificationsAlarm" -> service.scheduleDailyAlarm(false)
                    "WeeklyNotificationAlarm" -> service.scheduleWeeklyAlarm(false)
                }
            }
            else -> super.appNotificationSetting(intent)
        }
    }

    override fun widgetSetting() {
        when (mode) {
            // Mode 0 also refreshes the notification after pushing widget updates.
            0 -> (target as MotionService).run {
                sendWidgetUpdates()
                refreshNotification()
            }
            1 -> (target as ActivityNavigation).getBinder().service.sendWidgetUpdates()
            else -> Unit
        }
    }

    override fun updateUserActivityType(bundle: Bundle?) {
        // A null bundle is ignored, and so is any activity value other than 2 or 3. A missing key
        // reads as 0 from getInt and is ignored too.
        if (mode == 0 && bundle != null) when (bundle.getInt("activity")) {
            2 -> (target as MotionService).run {
                // A start is recorded only while the stopwatch is idle, so a repeated 2 keeps the
                // first stopWatchDateTime.
                if (!stopWatchRunning) {
                    AppUtils.log("Start")
                    stopWatchDateTime = LocalDateTime.now()
                    stopWatchRunning = true
                }
            }
            3 -> (target as MotionService).run {
                // Stop clears the running flag but leaves stopWatchDateTime at the last start
                // time.
                if (stopWatchRunning) {
                    AppUtils.log("Stop")
                    stopWatchRunning = false
                }
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
