/*
 * Runs on the watch as a long-lived foreground service that turns step-counter or accelerometer
 * readings into per-hour step and active-time records, and barometer readings into climbed floors,
 * all kept in the shared AppState. Each counted batch of steps either extends the newest hour
 * record or opens a new one through recordSteps, then refreshes the cached current-hour values,
 * the ongoing notification and the daily goal notifications. Settings and step batches arrive from
 * the paired phone as Wearable data items and are applied in onDataChanged, and short UTF-8
 * messages go back on "/wear". Exact alarms for midnight, the 20:00 daily notice and the weekly
 * overview are rearmed through AlarmManager, and their broadcast actions are registered to the
 * DataBroadcastReceiver. onCreate loads preferences, the helpers and the step detector before it
 * registers the sensors, so the later callbacks can rely on them.
 */
package com.seldara.ActivityTracker.Engine

import util.ChartUtils
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.text.format.DateFormat
import java.text.DecimalFormat
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import data.DataBroadcastReceiver
import data.NotificationGoal
import data.NotificationHelper
import data.NotificationType
import data.ServiceBinder
import data.StepDetector
import drive.ActivityEvent
import drive.DayRecord
import drive.HourRecord
import state.AppState
import kotlin.math.min
import kotlin.math.sqrt

class WatchMotionService : Service(), SensorEventListener, DataClient.OnDataChangedListener,
    MessageClient.OnMessageReceivedListener {
    companion object {
        const val INITIAL_VALUE = 0

        // Sums today's steps and active time from the newest recorded hours
        @JvmStatic
        fun sumTodayTotals(all: Boolean) {
            // Both totals are rebuilt from zero, so calling this twice gives the same result
            // instead of doubling them.
            AppState.todaySteps = 0
            AppState.todayActiveTime = 0f

            // With all set, only the today list is summed; otherwise the full hour history is.
            // Both are walked from index 0, where recordSteps inserts the newest hour.
            val hourListToSum = if (all) {
                AppState.todayHours
            } else {
                AppState.hours()
            }

            // An empty list leaves both totals at zero.
            if (hourListToSum.isEmpty()) {
                return
            }

            // The walk stops at the first hour whose year, month or day differs from the current
            // date, so only the leading run of today's hours counts. For example, hours stamped
            // 10, 9 and 8 today followed by one from yesterday sum the first three, and anything
            // after that break is never reached.
            for (hour in hourListToSum) {
                val today = LocalDateTime.now()
                if (hour.year != today.year || hour.month != today.monthValue || hour.day != today.dayOfMonth) {
                    break
                }

                AppState.todaySteps += hour.steps
                AppState.todayActiveTime += hour.time
            }
        }
    }

    /**
     * Kept so that onDestroy can unregister this listener from every sensor it was registered
     * with.
     */
    private var sensorManager: SensorManager? = null
    /**
     * Passed to every notifications.show call. It becomes true in onStartCommand after
     * startForeground, and false again in onDestroy.
     */
    private var isActive = false

    // Services
    private lateinit var alarmManager: AlarmManager

    // Broadcast Receivers
    private lateinit var broadcastCenter: DataBroadcastReceiver

    // Notifications
    private lateinit var notifications: NotificationHelper

    // Steps sensor
    private var baselineSteps = -1
    /**
     * Reference time for getElapsedMillis. It is first assigned when the first counted steps start
     * the stopwatch, and isStopWatchRunning guards every read, so the lateinit is never read
     * unset.
     */
    private lateinit var stopWatchDateTime: LocalDateTime
    /**
     * Stays false until positive steps arrive in onSensorChanged. Nothing in this service sets it
     * back to false.
     */
    private var isStopWatchRunning = false
    /**
     * Holds the accelerometer ring buffers, the crossing threshold and the walking state. It is
     * created in onCreate before the sensors are registered, because accelerometer events read it.
     */
    private lateinit var engine: StepDetector

    /**
     * Waits for the list of currently connected nodes and then sends the same path and payload to
     * each one. With no connected node, nothing is sent, and the send results are not awaited.
     */
    private fun sendToPhone(path: String, data: ByteArray) {
        Wearable.getNodeClient(this).connectedNodes.addOnSuccessListener { nodes ->
            for (node in nodes) {
                Wearable.getMessageClient(this@WatchMotionService).sendMessage(node.id, path, data)
            }
        }
    }

    /**
     * Opens a new hour record at the front of the history and of today's list. The record is
     * stamped with the current hour, day of month, weekday, week number, month and year.
     */
    private fun recordSteps(steps : Int) {
        // getElapsedMillis returns the time since its previous call and resets the stopwatch, so
        // that span is consumed here. For example, 90000 ms becomes 1.5 minutes.
        val diffInMinutes = (getElapsedMillis() / 1000.0f) / 60.0f
        val timeSpent = ChartUtils.calculateActiveTime(steps, diffInMinutes)

        // New current hour
        val today = LocalDateTime.now()
        // The week number follows the default locale's week rules, so the first day of the week
        // and week 1 can differ between locales.
        val week = today.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear())
        val day = today.dayOfMonth
        val month = today.monthValue
        val newHour = HourRecord(steps, 0,
            timeSpent, today.hour, day, today.dayOfWeek.value, week, month, today.year)
        // Index 0 of both lists is the newest hour. onSensorChanged, the midnight check and
        // sumTodayTotals all rely on that order.
        AppState.hours().add(0, newHour)
        AppState.todayHours.add(0, newHour)

        // Today's totals first grow by this batch. The day-change check below can replace them.
        AppState.todaySteps += steps
        AppState.todayActiveTime += timeSpent

        CoroutineScope(Dispatchers.Main).launch {
            AppState.saveHours(this@WatchMotionService)
        }

        // With only this one hour there is no earlier record to compare against, so the totals
        // just added stand.
        if (AppState.hours().size == 1) {
            return
        }

        // New or different day?
        val second = AppState.hours()[1]
        // The previous newest hour is compared by day and month. Example: previous hour on day 14
        // and this one on day 15 with 30 steps gives todaySteps 30, not yesterday's total plus 30.
        if (second.day != day || second.month != month) {
            // Today's totals restart from this hour
            AppState.todaySteps = steps
            AppState.todayActiveTime = timeSpent

            // The day records are saved on the IO dispatcher, while hour saves in this service run
            // on Main.
            CoroutineScope(Dispatchers.IO).launch {
                AppState.saveDays(this@WatchMotionService)
            }
        }
    }

    /**
     * Accuracy changes only produce a debug trace; readings are used as they arrive.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        ChartUtils.debugTrace()
    }

    /**
     * Rearms the alarm for the next local midnight. If the newest hour is not from today, it also
     * opens a zero-step hour so that today's records and totals start.
     */
    fun scheduleMidnightAlarm() {
        // Check at midnight to change to next date
        val alarmIntent = Intent("MidnightNotificationsAlarm")
        // The action name and request code 0 identify this PendingIntent. The three alarms share
        // code 0 but differ by action, so each stays separate, and the cancel below removes only
        // an earlier midnight alarm.
        val alarmPendingIntent = PendingIntent.getBroadcast(
            this, 0,
            alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(alarmPendingIntent)

        // Calculate the time for the alarm to trigger
        val θPlusOneDay = LocalDateTime.now().with(LocalTime.of(0, 0, 0)).plusDays(1)

        // Schedule the alarm
        val triggerAt = θPlusOneDay.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // return@run leaves only this block. On Android 12 and later without exact-alarm
        // permission, the alarm is skipped, but the date check below still runs.
        run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!alarmManager.canScheduleExactAlarms()) {
                    return@run
                }
            }
            // RTC is wall-clock time that does not wake the device by itself.
            // setExactAndAllowWhileIdle lets the alarm fire even while the device idles.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC,
                triggerAt,
                alarmPendingIntent
            )
        }

        // With no recorded hours there is no previous day to roll over from.
        if (AppState.hours().size == 0) {
            return
        }

        // Only the day of month is compared. Example: if the newest hour is from day 14 and this
        // runs on day 15, recordSteps(0) adds an empty hour and, since the previous hour is from
        // another day, resets today's totals to zero.
        if (AppState.hours()[0].day == LocalDateTime.now().dayOfMonth) {
            // Date is ok, skip creating dummy hours
            return
        }

        recordSteps(0)

        // A second hour save, after the one recordSteps already launched.
        CoroutineScope(Dispatchers.Main).launch {
            AppState.saveHours(this@WatchMotionService)
        }
    }

    /**
     * Rearms the 20:00 alarm only while app notifications are on; otherwise it just cancels any
     * pending one. With force set, it also shows the daily notification at once when now lies
     * within 30 minutes of 20:00.
     */
    fun scheduleDailyAlarm(force: Boolean) {
        // NOTIFICATIONS ALARM
        val alarmIntent = Intent("DailyNotificationsAlarm")
        val dailyAlarmIntent = PendingIntent.getBroadcast(
            this, 0,
            alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(dailyAlarmIntent)

        val triggerAt: Long

        if (AppState.appNotifications) {
            val θToday = LocalDateTime.now().with(LocalTime.of(20, 0, 0))
            val nowMillis = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // Milliseconds until today's 20:00, then reduced to whole seconds. The integer
            // division truncates toward zero.
            var diffT = θToday.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - nowMillis
            diffT /= 1000  // diff time in seconds
            // A negative gap means 20:00 has passed, so tomorrow's 20:00 is used. Example: at
            // 21:15 the gap becomes about 22 hours 45 minutes.
            if (diffT < 0) {
                // Set the time for the next day after now
                val θTomorrow = θToday.plusDays(1)
                diffT = θTomorrow.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - nowMillis
                diffT /= 1000  // diff time in seconds
            }

            // The trigger is rebuilt as now plus the whole-second gap, which can land up to a
            // second before 20:00.
            val rightNew = LocalDateTime.now().plusSeconds(diffT)
            triggerAt = rightNew.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!alarmManager.canScheduleExactAlarms()) {
                        return@run
                    }
                }
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC,
                    triggerAt,
                    dailyAlarmIntent
                )
            }

            // Both bounds are strict: the window is 19:30 to 20:30, exclusive.
            var showNow = false
            if (LocalDateTime.now().isAfter(θToday.minusMinutes(30))
                && LocalDateTime.now().isBefore(θToday.plusMinutes(30))
            ) {
                showNow = true
            }

            // onCreate passes false, so startup never shows the notification from here.
            if (force && showNow) {
                this@WatchMotionService.notifications.show(isActive, 0, 0, NotificationType.Daily)
            }
        }
    }

    /**
     * Rearms the weekly overview alarm for 09:00 on the first day of the week under the default
     * locale, but only while that notification is enabled. Otherwise it just cancels.
     */
    fun scheduleWeeklyAlarm(force: Boolean) {
        // NOTIFICATIONS ALARM
        val alarmIntent = Intent("WeeklyNotificationAlarm")
        val weeklyAlarmIntent = PendingIntent.getBroadcast(
            this, 0,
            alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(weeklyAlarmIntent)

        if (AppState.weeklyOverviewNotification) {
            // Start on first day of current week, 9am
            val θToday = LocalDateTime.now().with(
                WeekFields.of(Locale.getDefault()).dayOfWeek(), 1L).with(LocalTime.of(9, 0, 0))
            // If this week's 09:00 slot has already passed, the same slot a week later is used.
            // Example: where weeks start on Monday, on a Wednesday at 10:00 the alarm goes to next
            // Monday 09:00.
            var θNext = θToday
            if (θToday.isBefore(LocalDateTime.now())) {
                // Add one week
                θNext = θToday.plusDays(7L)
            }

            // Schedule the alarm
            val triggerAt = θNext.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!alarmManager.canScheduleExactAlarms()) {
                        return@run
                    }
                }
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC,
                    triggerAt,
                    weeklyAlarmIntent
                )
            }

            // The window is measured around this week's slot, not the scheduled one: 08:30 to
            // 09:30 on the week's first day, exclusive.
            var showNow = false
            if (LocalDateTime.now().isAfter(θToday.minusMinutes(30))
                && LocalDateTime.now().isBefore(θToday.plusMinutes(30))
            ) {
                showNow = true
            }

            if (force && showNow) {
                this@WatchMotionService.notifications.show(isActive, 0, 0, NotificationType.Weekly)
            }
        }
    }

    /**
     * Posts the step notification with today's total and the steps at index 1 of the chosen day
     * list, taken as yesterday. With one day or fewer in that list, yesterday shows 0.
     */
    fun showStepsNotification() {
        var yesterdaySteps = 0

        // preferRecordedDays chooses between the stored day records and AppState.fallbackDays.
        val listForNotification = if (AppState.preferRecordedDays) {
            AppState.days()
        } else {
            AppState.fallbackDays
        }

        if (listForNotification.size > 1) {
            yesterdaySteps = listForNotification[1].steps
        }

        this@WatchMotionService.notifications.show(isActive,
            AppState.todaySteps, yesterdaySteps)
    }

    /**
     * Returns the milliseconds since the previous call, or since the stopwatch started, and moves
     * the reference to now, so each span is counted once. Before the first counted steps it
     * returns 0. The long result is narrowed to Int.
     */
    fun getElapsedMillis(): Int {
        if (!isStopWatchRunning) {
            return 0
        }
        val now = LocalDateTime.now()
        val diffMillis = Duration.between(stopWatchDateTime, now).toMillis()

        stopWatchDateTime = now

        return diffMillis.toInt()
    }

    /**
     * Makes two passes over the same buffer. The first applies every changed "/settings" item and
     * the second collects "/steps_wear" items. Items of deleted type are skipped by both passes.
     */
    override fun onDataChanged(dataEvents: DataEventBuffer) {
        val settingsEvents = ArrayList<Any?>()
        val settingsIterator = dataEvents.iterator()
        while (settingsIterator.hasNext()) {
            val event = settingsIterator.next()
            val dataEvent = event as DataEvent
            if (dataEvent.type == DataEvent.TYPE_CHANGED && dataEvent.dataItem.uri.path == "/settings") {
                settingsEvents.add(event)
            }
        }
        // For each settings item, every key is copied into AppState and committed at once to the
        // preference key that onCreate reads back, so the phone's values survive a restart.
        for (event in settingsEvents) {
            val settingsEvent = event as DataEvent

            var map = settingsEvent.dataItem
            // Each read builds a fresh DataMapItem from the same data item, so the order of the
            // keys does not matter.
            AppState.targetWeeklySteps = DataMapItem.fromDataItem(map).dataMap.getInt("TargetWeeklySteps").also {
                AppState.prefEdit.putInt("TargetWeeklySteps", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            AppState.weeklyCaloriesTarget = DataMapItem.fromDataItem(map).dataMap.getInt("WeeklyCaloriesTarget").also {
                AppState.prefEdit.putInt("WeeklyCaloriesTarget", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            AppState.weeklyDistanceTarget = DataMapItem.fromDataItem(map).dataMap.getFloat("WeeklyDistanceTarget").also {
                AppState.prefEdit.putFloat("WeeklyDistanceTarget", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            AppState.mainMetric = DataMapItem.fromDataItem(map).dataMap.getInt("MainMetric").also {
                AppState.prefEdit.putInt("MainMetric", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            // A missing or non-Boolean MetricSystem becomes false. The cast error is logged.
            val metricValue: Any? = DataMapItem.fromDataItem(map).dataMap["MetricSystem"]
            // Non-null values are cast at runtime, so a wrongly typed entry logs and falls back
            // instead of stopping the remaining settings.
            val metricSystem = if (metricValue != null) {
                try {
                    metricValue as Boolean
                } catch (e: ClassCastException) {
                    ChartUtils.log("MetricSystem is not a Boolean: $metricValue")
                    false
                }
            } else {
                false
            }
            AppState.metricSystem = metricSystem.also {
                AppState.prefEdit.putBoolean("MetricSystem", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            AppState.userSex = DataMapItem.fromDataItem(map).dataMap.getInt("UserSex").also {
                AppState.prefEdit.putInt("UserSex", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            // The phone's keys are UserWeight and UserHeight, but the values are stored under
            // Weight and Height, the names onCreate loads them from.
            AppState.weight = DataMapItem.fromDataItem(map).dataMap.getFloat("UserWeight").also {
                AppState.prefEdit.putFloat("Weight", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            AppState.height = DataMapItem.fromDataItem(map).dataMap.getFloat("UserHeight").also {
                AppState.prefEdit.putFloat("Height", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            AppState.userStepLength = DataMapItem.fromDataItem(map).dataMap.getFloat("UserStepLength").also {
                AppState.prefEdit.putFloat("UserStepLength", it)
                AppState.prefEdit.commit()
            }

            map = settingsEvent.dataItem
            // Same rule as MetricSystem: a missing or non-Boolean value gives false, and that
            // false is stored over the previous flag.
            val proValue: Any? = DataMapItem.fromDataItem(map).dataMap["ProVersion"]
            var proVersion = false
            if (proValue != null) {
                try {
                    proVersion = proValue as Boolean
                } catch (e: ClassCastException) {
                    ChartUtils.log("ProVersion is not a Boolean: $proValue")
                }
            }
            AppState.proVersion = proVersion.also {
                AppState.prefEdit.putBoolean("ProVersion", it)
                AppState.prefEdit.commit()
            }

            // One interface refresh is sent per settings item, after all its keys are stored.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("RefreshInterface"))
        }

        val syncTheseToWhenSynced = ArrayList<ActivityEvent>()
        // Becomes true as soon as one steps item holds a syncData list, even an empty one.
        var anyStepData = false

        // Get DataItems from the paired phone
        val stepEvents = ArrayList<Any?>()
        val stepsIterator = dataEvents.iterator()
        while (stepsIterator.hasNext()) {
            val event = stepsIterator.next()
            val dataEvent = event as DataEvent
            if (dataEvent.type == DataEvent.TYPE_CHANGED && dataEvent.dataItem.uri.path == "/steps_wear") {
                stepEvents.add(event)
            }
        }
        for (event in stepEvents) {
            val map = (event as DataEvent).dataItem
            val syncValue: Any? = DataMapItem.fromDataItem(map).dataMap["syncData"]
            // A missing or non-list syncData skips that item without setting anyStepData.
            val data: ArrayList<*> = (if (syncValue != null) {
                try {
                    syncValue as ArrayList<*>
                } catch (e: ClassCastException) {
                    ChartUtils.log("syncData is not a list: $syncValue")
                    null
                }
            } else {
                null
            }) ?: continue
            for (item in data) {
                // Every list element must be a DataMap carrying the steps and the start and end of
                // one batch.
                val dataMap = item as DataMap

                val steps = dataMap.getInt("steps")
                val values = dataMap
                // A missing or non-Long startDate or endDate stays 0, with the cast error logged;
                // the batch is still added.
                val startValue: Any? = values["startDate"]
                var start = 0L
                if (startValue != null) {
                    try {
                        start = startValue as Long
                    } catch (e: ClassCastException) {
                        ChartUtils.log("startDate is not a long: $startValue")
                    }
                }
                val endValue: Any? = values["endDate"]
                var end = 0L
                if (endValue != null) {
                    try {
                        end = endValue as Long
                    } catch (e: ClassCastException) {
                        ChartUtils.log("endDate is not a long: $endValue")
                    }
                }

                syncTheseToWhenSynced.add(
                    ActivityEvent(
                        steps,
                        start,
                        end
                    )
                )
            }
            anyStepData = true
        }

        // One reply goes out per callback, however many step items arrived. First the interface
        // refresh, then "SyncDoneSuccess" on "/wear" to every connected node, then eventsArray is
        // emptied.
        if (anyStepData) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("RefreshInterface"))

            val msgData = "SyncDoneSuccess".toByteArray(Charsets.UTF_8)
            sendToPhone("/wear", msgData)
            /* Left out of the build (see README):
            val apiClient: y_2 = messageClient.h
            val request = a0_2(apiClient, msgData)
            apiClient.a(request)
            val resultConverter = c0_2.a
            val taskSource = M0.c_2()
            request.k(B0.u_2(request, taskSource, resultConverter))
            */
            // eventsArray is cleared only after the reply has been started.
            AppState.eventsArray.clear()
        }
    }

    /**
     * Turns each sensor event into either a step delta or a floor update. Only positive step
     * deltas continue to the recording, caching and notification logic at the end.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }

        var steps: Int
        if (event.sensor.type == Sensor.TYPE_STEP_COUNTER || event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val counterValue = event.values[0].toInt()
            // baselineSteps is -1 until the first reading, which becomes the baseline and so
            // contributes 0 steps.
            if (baselineSteps < 0) {
                baselineSteps = counterValue
            }

            steps = counterValue - baselineSteps

            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val detector = engine
                val timestamp = event.timestamp
                val values = event.values
                val currentAccel = floatArrayOf(values[0], values[1], values[2])

                // Average of the latest readings approximates the gravity direction
                val accelCount = ++detector.accelRingCounter
                val accelRingSize = detector.accelRingSize
                // The pre-incremented counter picks the slot, so the ring is overwritten in
                // circular order and holds the last accelRingSize readings.
                val accelIndex = accelCount % accelRingSize
                val ringX = detector.accelRingX
                ringX[accelIndex] = currentAccel[0]
                val ringY = detector.accelRingY
                ringY[accelIndex] = currentAccel[1]
                val ringZ = detector.accelRingZ
                ringZ[accelIndex] = currentAccel[2]
                // Until the ring is full, the sums are divided by the number of readings so far
                // instead of the ring size.
                val worldZ = floatArrayOf(
                    ringX.sum() / min(detector.accelRingCounter, accelRingSize),
                    ringY.sum() / min(detector.accelRingCounter, accelRingSize),
                    ringZ.sum() / min(detector.accelRingCounter, accelRingSize)
                )
                var normSquared = 0.0f
                for (axis in 0 until 3) {
                    val component = worldZ[axis]
                    normSquared += component * component
                }
                // norm is the length of the averaged acceleration, about gravity's strength while
                // the watch is steady. Dividing by it turns worldZ into a unit vector.
                val norm = sqrt(normSquared)
                worldZ[0] /= norm
                worldZ[1] /= norm
                worldZ[2] /= norm

                // Acceleration along gravity, without gravity itself
                val currentZ = worldZ[0] * currentAccel[0] + worldZ[1] * currentAccel[1] + worldZ[2] * currentAccel[2] - norm
                // The sum of the last velRingSize vertical accelerations serves as the velocity
                // estimate that is tested against the threshold.
                val velIndex = ++detector.velRingCounter % detector.velRingSize
                val velRing = detector.velRing
                velRing[velIndex] = currentZ
                val velocityEstimate = velRing.sum()
                val threshold = detector.stepThreshold
                // A step candidate is an upward crossing: this estimate above stepThreshold and
                // the previous one at or below it, so a long rise counts only once.
                if (velocityEstimate > threshold && detector.oldVelocityEstimate <= threshold) {
                    val sinceLastStep = timestamp - detector.lastStepTimeNs
                    val stepDelay = detector.stepDelayNs
                    // Crossings closer than stepDelayNs to the last accepted one are dropped and
                    // do not move lastStepTimeNs.
                    if (sinceLastStep > stepDelay) {
                        // A long pause ends the walk; new steps must be confirmed again
                        if (sinceLastStep / 1000000 >= stepDelay / 1000000 * 12) {
                            // The gap test uses whole milliseconds. With a 250 ms delay, a pause
                            // of 3000 ms or more ends walking and clears pendingSteps.
                            detector.walking = false
                            detector.pendingSteps = 0
                        }
                        // While walking, each accepted crossing is one step. Otherwise crossings
                        // are held until pendingSteps reaches stepsToConfirm, and then that many
                        // steps are credited at once. With stepsToConfirm 4, crossings one to four
                        // give 0 and the fifth gives 4.
                        if (detector.walking) {
                            steps = 1
                        } else {
                            val pending = detector.pendingSteps
                            steps = detector.stepsToConfirm
                            if (pending >= steps) {
                                detector.walking = true
                            } else {
                                detector.pendingSteps = pending + 1
                                steps = 0
                            }
                        }
                        detector.lastStepTimeNs = timestamp
                    } else {
                        steps = 0
                    }
                } else {
                    steps = 0
                }
                // Stored for the crossing test on the next event, whatever the outcome.
                detector.oldVelocityEstimate = velocityEstimate
            } else {
                // For the hardware counter the baseline follows each reading, so steps is the rise
                // since the previous event. Example: readings 5000 then 5012 give 0 then 12.
                baselineSteps = counterValue
            }
        } else if (event.sensor.type == Sensor.TYPE_PRESSURE) {
            val seaPressure = 1013.25f  // pressure at sea level
            // The pressure reading in hPa becomes an altitude in metres relative to the given
            // sea-level pressure; only differences between readings are used below.
            val altitude = SensorManager.getAltitude(seaPressure, event.values[0]) // altimeter

            // lastAltitude 0 means no series has started yet, so this reading opens one.
            if (AppState.lastAltitude == 0.0f) {
                AppState.lastAltitude = altitude
                AppState.altitudeReadings = 0
            } else {
                val diffAlt = altitude - AppState.lastAltitude
                // A climb counts only when more than 20 readings follow the series start and the
                // rise exceeds floorHeight. The whole number of floor heights is then added.
                // Example: floorHeight 3 and a rise of 7.5 add 2 floors.
                AppState.altitudeReadings++
                if (diffAlt > AppState.floorHeight && AppState.altitudeReadings > 20) {
                    // Index 0 is the current hour; the updated record is written back into both
                    // lists.
                    val previousHour = AppState.hours()[0]
                    previousHour.floors += (diffAlt / AppState.floorHeight).toInt()

                    AppState.hours()[0] = previousHour
                    AppState.todayHours[0] = previousHour

                    // And start a new altimeter series
                    AppState.lastAltitude = altitude
                    // After a counted climb, the series restarts from this reading. Smaller rises
                    // keep the old baseline, so a slow climb can still add up.
                    AppState.altitudeReadings = 0
                } else if (-1 * diffAlt > AppState.floorHeight) {  // going down
                    // Anew
                    AppState.lastAltitude = altitude
                    // A drop of more than one floor height also restarts the series, without
                    // counting anything.
                    AppState.altitudeReadings = 0
                }
            }
            // Pressure events never reach the step recording below.
            return
        } else {
            // Any other sensor type is only logged.
            ChartUtils.log("Event parsing for sensor type ${event.sensor.type} not implemented")
            return
        }

        // Zero or negative deltas stop here, so the stopwatch starts only with the first real
        // steps.
        if (steps <= 0) {
            return
        }

        // Calculate elapsed time and update
        if (!isStopWatchRunning) {
            // Start timer
            ChartUtils.log("Start")
            // Because the stopwatch starts just now, the first counted batch gets almost no
            // elapsed time.
            stopWatchDateTime = LocalDateTime.now()
            isStopWatchRunning = true
        }

        val now = LocalDateTime.now()
        // Pads numbers to two digits, for example 7 becomes "07", for the hour stamps built below.
        val locale = DecimalFormat("00")

        // Record
        if (AppState.hours().size == 0) {
            // With no records yet, this batch opens the first hour.
            recordSteps(steps)
        } else if (now.dayOfMonth == AppState.hours()[0].day && now.hour == AppState.hours()[0].hour) {
            // If the day of month and hour match the newest record, the steps and the elapsed
            // active time are added to it in place.
            val currentHour = AppState.hours()[0]
            currentHour.steps += steps

            // This call consumes the stopwatch span, the same way recordSteps does on the other
            // branches.
            val diffInMinutes = (getElapsedMillis() / 1000.0f) / 60.0f
            val timeSpent = ChartUtils.calculateActiveTime(steps, diffInMinutes)
            currentHour.time += timeSpent

            AppState.hours()[0] = currentHour
            AppState.todayHours[0] = currentHour

            AppState.todaySteps += steps
            AppState.todayActiveTime += timeSpent

            ChartUtils.log(
                "currentHour.steps: ${currentHour.steps} (diff: ${steps}, today: ${AppState.todaySteps}) / time: ${currentHour.time * 60.0f}s (diff: ${timeSpent * 60.0f}s, today: ${AppState.todayActiveTime * 60.0f}s)"
            )
        } else {
            // The hour or day changed, so a new hour record opens with this batch.
            recordSteps(steps)
        }

        // The newest hour's totals and its stamp, in the form yyyy-MM-dd HH:00, are cached in
        // AppState and preferences; onCreate restores them.
        AppState.currentHourStepsCount = AppState.hours()[0].steps.also {
            AppState.prefEdit.putInt("CurrentHourStepsCount", it)
            AppState.prefEdit.commit()
        }
        AppState.currentHourActiveTime = AppState.hours()[0].time.also {
            AppState.prefEdit.putFloat("CurrentHourActiveTime", it)
            AppState.prefEdit.commit()
        }
        AppState.updateCurrentHourDate(
            now.year.toString() + "-" + locale.format(now.monthValue) + "-" + locale.format(now.dayOfMonth) + " " + locale.format(
                now.hour
            ) + ":00")

        // The interface is refreshed after every positive batch, before the notification and goal
        // checks.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("RefreshInterface"))

        // Here yesterday always comes from days(), while showStepsNotification may use
        // fallbackDays instead.
        val yesterdaySteps = if (AppState.days().size > 1) AppState.days()[1].steps else 0
        this@WatchMotionService.notifications.show(isActive, AppState.todaySteps, yesterdaySteps)

        // Check if there is a goal reached trigger
        if (!AppState.dailyProgressNotification) {
            // With daily progress notifications off, the goal checks are skipped.
            return
        }

        // Daily share of the weekly targets: steps, calories, distance
        val dailyMetrics = arrayListOf((AppState.targetWeeklySteps / 7).toFloat(),
            (AppState.weeklyCaloriesTarget / 7).toFloat(), AppState.weeklyDistanceTarget / 7)
        // The order steps, calories, distance matches dailyMetrics. Both lists are rotated by the
        // same mainMetric, so index 0 of each refers to the same metric.
        val todaysMetrics = arrayListOf(AppState.todaySteps.toFloat(),
            ChartUtils.stepsToCalories(AppState.todaySteps), ChartUtils.stepsToDistance(AppState.todaySteps))
        ChartUtils.rotate(dailyMetrics, AppState.mainMetric)
        ChartUtils.rotate(todaysMetrics, AppState.mainMetric)

        // One tenth of the daily target for the main metric. Example: 70000 weekly steps give a
        // daily target of 10000 and a tenth of 1000.
        val fiveHundredOfAccelSteps = dailyMetrics[0] / 10

        val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        // Midnight today. Comparing it with the stored day allows each goal notification at most
        // once per day.
        val dayNow = LocalDateTime.now().with(LocalTime.of(0, 0, 0))
        val todaysValue = todaysMetrics[0]
        val notificationType = NotificationType.DailyProgress

        if (todaysValue >= dailyMetrics[0]) {
            // An unreadable stored date falls back to the start of the epoch, so the notification
            // is allowed.
            val lastShownDate = try {
                LocalDateTime.parse(AppState.dailyProgress100LastShownDate, dateTimeFormatter)
            } catch (error: Exception) {
                LocalDateTime.parse("1970-01-01 00:00", dateTimeFormatter)
            }

            // The current day must be strictly later than the stored one. Since the stored stamp
            // is itself a midnight, this means an earlier day.
            if (dayNow.isAfter(lastShownDate) && !dayNow.isEqual(lastShownDate)) {
                this@WatchMotionService.notifications.show(isActive, 0, 0, notificationType, NotificationGoal.GoalReached)

                // Saved with hour 00, matching the midnight that later checks compare against.
                AppState.updateDailyProgress100LastShownDate(dayNow.year.toString() + "-" + locale.format(dayNow.monthValue) + "-" + locale.format(dayNow.dayOfMonth) + " " + locale.format(dayNow.hour) + ":00")
            }
        } else {
            // The half-goal band runs from 5 to 6 tenths of the target, inclusive. Example: 5000
            // to 6000 steps for a 10000 target. A batch that jumps from below 5000 to above 6000
            // gets no half notice.
            if (todaysMetrics[0] >= (5 * fiveHundredOfAccelSteps) && todaysMetrics[0] <= (fiveHundredOfAccelSteps * 6)) {
                val lastShownDate = try {
                    LocalDateTime.parse(AppState.dailyProgress50LastShownDate, dateTimeFormatter)
                } catch (error: Exception) {
                    LocalDateTime.parse("1970-01-01 00:00", dateTimeFormatter)
                }

                if (dayNow.isAfter(lastShownDate) && !dayNow.isEqual(lastShownDate)) {
                    this@WatchMotionService.notifications.show(isActive, 0, 0, notificationType, NotificationGoal.GoalHalfReached)

                    AppState.updateDailyProgress50LastShownDate(
                        dayNow.year.toString() + "-" + locale.format(dayNow.monthValue) + "-" + locale.format(dayNow.dayOfMonth) + " " + locale.format(
                            dayNow.hour
                        ) + ":00")
                }
            }
        }
    }

    /**
     * Can run more than once. Each call reposts the notification and repeats startForeground with
     * the same id.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The ongoing notification is built and shown with the service in the foreground; from
        // then on isActive lets each update post it.
        showStepsNotification()
        startForeground(notifications.ongoingId, notifications.notification)
        isActive = true

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    // The phone's one message to the watch ("SyncDoneSuccess" on "/app") answers step items that the
    // watch does not send, so messages are only logged.
    override fun onMessageReceived(messageEvent: MessageEvent) {
        ChartUtils.log("Message on ${messageEvent.path}")
    }

    /**
     * Each bind returns a new ServiceBinder.
     */
    override fun onBind(intent: Intent): IBinder {
        return ServiceBinder()
    }

    /**
     * The one-time shared setup runs only while AppState.appContext is null, so a service
     * recreated in the same process keeps state already loaded. The receivers, listeners, helpers
     * and sensors below are set up on every creation.
     */
    override fun onCreate() {
        ChartUtils.log("MotionService")
        super.onCreate()

        // Initialize stuff that is used repeatedly

        if (AppState.appContext == null) {
            AppState.appContext = this
            val fingerprint = Build.FINGERPRINT
            // Build fingerprints containing any of these substrings mark the device as an
            // emulator.
            AppState.isEmulator = fingerprint.contains("vbox") || fingerprint.contains("generic") || fingerprint.contains("vsemu")

            // Fresh lists, before loadData fills them later in this method.
            AppState.daysList = ArrayList()
            AppState.hoursList = ArrayList()
            ArrayList<HourRecord>()
            ArrayList<DayRecord>()
            AppState.eventsArray = ArrayList()

            // Placeholder date for the "last shown" values
            val now = LocalDateTime.of(1970, 1, 1, 0, 0)
            val locale = DecimalFormat("00")
            val placeholderDate = now.year.toString() + "-" + locale.format(now.monthValue) + "-" +
                    locale.format(now.dayOfMonth) + " " +
                    locale.format(now.hour) + ":00"
            // These placeholders are the defaults for the preference reads below, so on a first
            // run every "last shown" date lies at the epoch start and each notification is
            // allowed.
            AppState.dailyProgress50LastShownDate = placeholderDate
            AppState.dailyProgress100LastShownDate = placeholderDate
            AppState.weeklyOverviewLastShownDate = placeholderDate
            AppState.targetReachedAnimLastShownDate = placeholderDate

            // Only sets the flag to true; otherwise AppState's own default stays.
            if (DateFormat.is24HourFormat(applicationContext)) {
                AppState.is24HourFormat = true
            }

            // The private preferences file is named after the package with a "_preferences"
            // suffix; every save in this service goes through the single editor taken from it.
            AppState.pref = applicationContext.getSharedPreferences(applicationContext.packageName + "_preferences", MODE_PRIVATE)
            AppState.prefEdit = AppState.pref.edit()

            // Each setting is read with the current AppState value as its default and written
            // straight back with a synchronous commit, so a missing key is created from that
            // default.
            AppState.appTheme = AppState.pref.getInt("AppTheme", AppState.appTheme).also {
                AppState.prefEdit.putInt("AppTheme", it)
                AppState.prefEdit.commit()
            }
            AppState.colorAccent = AppState.pref.getInt("ColorAccent", AppState.colorAccent).also {
                AppState.prefEdit.putInt("ColorAccent", it)
                AppState.prefEdit.commit()
            }
            // No commit here. The counter is written by the next commit, the ProVersion one.
            AppState.appLaunchCounter = AppState.pref.getInt("AppLaunchCounter", AppState.appLaunchCounter).also {
                AppState.prefEdit.putInt("AppLaunchCounter", it)
            }

            AppState.proVersion = AppState.pref.getBoolean("ProVersion", AppState.proVersion).also {
                AppState.prefEdit.putBoolean("ProVersion", it)
                AppState.prefEdit.commit()
            }
            AppState.isStepCounterAvailable = AppState.pref.getBoolean("IsStepCounterAvailable", AppState.isStepCounterAvailable).also {
                AppState.prefEdit.putBoolean("IsStepCounterAvailable", it)
                AppState.prefEdit.commit()
            }
            AppState.targetWeeklySteps = AppState.pref.getInt("TargetWeeklySteps", AppState.targetWeeklySteps).also {
                AppState.prefEdit.putInt("TargetWeeklySteps", it)
                AppState.prefEdit.commit()
            }
            AppState.weeklyCaloriesTarget = AppState.pref.getInt("WeeklyCaloriesTarget", AppState.weeklyCaloriesTarget).also {
                AppState.prefEdit.putInt("WeeklyCaloriesTarget", it)
                AppState.prefEdit.commit()
            }
            AppState.weeklyDistanceTarget = AppState.pref.getFloat("WeeklyDistanceTarget", AppState.weeklyDistanceTarget).also {
                AppState.prefEdit.putFloat("WeeklyDistanceTarget", it)
                AppState.prefEdit.commit()
            }
            AppState.mainMetric = AppState.pref.getInt("MainMetric", AppState.mainMetric).also {
                AppState.prefEdit.putInt("MainMetric", it)
                AppState.prefEdit.commit()
            }
            AppState.metricSystem = AppState.pref.getBoolean("MetricSystem", AppState.metricSystem).also {
                AppState.prefEdit.putBoolean("MetricSystem", it)
                AppState.prefEdit.commit()
            }
            AppState.useAccelerometer = AppState.pref.getBoolean("UseAccelerometer", AppState.useAccelerometer).also {
                AppState.prefEdit.putBoolean("UseAccelerometer", it)
                AppState.prefEdit.commit()
            }
            AppState.accelerometerSensitivity = AppState.pref.getInt("AccelerometerSensitivity", AppState.accelerometerSensitivity).also {
                AppState.prefEdit.putInt("AccelerometerSensitivity", it)
                AppState.prefEdit.commit()
            }
            // User measurements
            AppState.height = AppState.pref.getFloat("Height", AppState.height).also {
                AppState.prefEdit.putFloat("Height", it)
                AppState.prefEdit.commit()
            }
            AppState.weight = AppState.pref.getFloat("Weight", AppState.weight).also {
                AppState.prefEdit.putFloat("Weight", it)
                AppState.prefEdit.commit()
            }
            AppState.userSex = AppState.pref.getInt("UserSex", AppState.userSex).also {
                AppState.prefEdit.putInt("UserSex", it)
                AppState.prefEdit.commit()
            }
            AppState.userStepLength = AppState.pref.getFloat("UserStepLength", AppState.userStepLength).also {
                AppState.prefEdit.putFloat("UserStepLength", it)
                AppState.prefEdit.commit()
            }

            AppState.todayWidgetTheme = AppState.pref.getInt("TodayWidgetTheme", AppState.todayWidgetTheme).also {
                AppState.prefEdit.putInt("TodayWidgetTheme", it)
                AppState.prefEdit.commit()
            }
            AppState.todayWidgetLeftStat = AppState.pref.getInt("TodayWidgetLeftStat", AppState.todayWidgetLeftStat).also {
                AppState.prefEdit.putInt("TodayWidgetLeftStat", it)
                AppState.prefEdit.commit()
            }
            AppState.todayWidgetRightStat = AppState.pref.getInt("TodayWidgetRightStat", AppState.todayWidgetRightStat).also {
                AppState.prefEdit.putInt("TodayWidgetRightStat", it)
                AppState.prefEdit.commit()
            }
            AppState.todayWidgetTransLevel = AppState.pref.getInt("TodayWidgetTransLevel", AppState.todayWidgetTransLevel).also {
                AppState.prefEdit.putInt("TodayWidgetTransLevel", it)
                AppState.prefEdit.commit()
            }

            AppState.appIconBadge = AppState.pref.getBoolean("AppIconBadge", AppState.appIconBadge).also {
                AppState.prefEdit.putBoolean("AppIconBadge", it)
                AppState.prefEdit.commit()
            }

            AppState.appNotifications = AppState.pref.getBoolean("AppNotifications", AppState.appNotifications).also {
                AppState.prefEdit.putBoolean("AppNotifications", it)
                AppState.prefEdit.commit()
            }

            AppState.dailyProgressNotification = AppState.pref.getBoolean("DailyProgressNotification", AppState.dailyProgressNotification).also {
                AppState.prefEdit.putBoolean("DailyProgressNotification", it)
                AppState.prefEdit.commit()
            }
            // These two dates go through AppState's update methods rather than plain assignment;
            // the same methods store the dates after each goal notification.
            AppState.updateDailyProgress50LastShownDate(AppState.pref.getString("DailyProgress50LastShownDate", AppState.dailyProgress50LastShownDate).toString())
            AppState.updateDailyProgress100LastShownDate(AppState.pref.getString("DailyProgress100LastShownDate", AppState.dailyProgress100LastShownDate).toString())

            AppState.weeklyOverviewNotification = AppState.pref.getBoolean("WeeklyOverviewNotification", AppState.weeklyOverviewNotification).also {
                AppState.prefEdit.putBoolean("WeeklyOverviewNotification", it)
                AppState.prefEdit.commit()
            }

            AppState.weeklyOverviewLastShownDate = AppState.pref.getString("WeeklyOverviewLastShownDate", AppState.weeklyOverviewLastShownDate).toString().also {
                AppState.prefEdit.putString("WeeklyOverviewLastShownDate", it)
                AppState.prefEdit.commit()
            }

            AppState.targetReachedAnimLastShownDate = AppState.pref.getString("TargetReachedAnimLastShownDate", AppState.targetReachedAnimLastShownDate).toString().also {
                AppState.prefEdit.putString("TargetReachedAnimLastShownDate", it)
                AppState.prefEdit.commit()
            }

            AppState.mainNotifTheme = AppState.pref.getInt("MainNotifTheme", AppState.mainNotifTheme).also {
                AppState.prefEdit.putInt("MainNotifTheme", it)
                AppState.prefEdit.commit()
            }
            AppState.mainNotifSystemTheme = AppState.pref.getBoolean("MainNotifSystemTheme", AppState.mainNotifSystemTheme).also {
                AppState.prefEdit.putBoolean("MainNotifSystemTheme", it)
                AppState.prefEdit.commit()
            }
            AppState.mainNotifTextOnly = AppState.pref.getBoolean("MainNotifTextOnly", AppState.mainNotifTextOnly).also {
                AppState.prefEdit.putBoolean("MainNotifTextOnly", it)
                AppState.prefEdit.commit()
            }
            AppState.mainNotifLeftStat = AppState.pref.getInt("MainNotifLeftStat", AppState.mainNotifLeftStat).also {
                AppState.prefEdit.putInt("MainNotifLeftStat", it)
                AppState.prefEdit.commit()
            }
            AppState.mainNotifRightStat = AppState.pref.getInt("MainNotifRightStat", AppState.mainNotifRightStat).also {
                AppState.prefEdit.putInt("MainNotifRightStat", it)
                AppState.prefEdit.commit()
            }

            AppState.animationSlashScreen = AppState.pref.getBoolean("AnimationSlashScreen", AppState.animationSlashScreen).also {
                AppState.prefEdit.putBoolean("AnimationSlashScreen", it)
                AppState.prefEdit.commit()
            }
            AppState.animationTargetReached = AppState.pref.getBoolean("AnimationTargetReached", AppState.animationTargetReached).also {
                AppState.prefEdit.putBoolean("AnimationTargetReached", it)
                AppState.prefEdit.commit()
            }

            AppState.watchAppLeftStat = AppState.pref.getInt("WatchAppLeftStat", AppState.watchAppLeftStat).also {
                AppState.prefEdit.putInt("WatchAppLeftStat", it)
                AppState.prefEdit.commit()
            }
            AppState.watchAppRightStat = AppState.pref.getInt("WatchAppRightStat", AppState.watchAppRightStat).also {
                AppState.prefEdit.putInt("WatchAppRightStat", it)
                AppState.prefEdit.commit()
            }

            // First recorded hour values
            AppState.currentHourStepsCount = AppState.pref.getInt("CurrentHourStepsCount", AppState.currentHourStepsCount).also {
                AppState.prefEdit.putInt("CurrentHourStepsCount", it)
                AppState.prefEdit.commit()
            }
            AppState.currentHourActiveTime = AppState.pref.getFloat("CurrentHourActiveTime", AppState.currentHourActiveTime).also {
                AppState.prefEdit.putFloat("CurrentHourActiveTime", it)
                AppState.prefEdit.commit()
            }
            // The hour stamp written in onSensorChanged is restored through the same update
            // method.
            AppState.updateCurrentHourDate(AppState.pref.getString("CurrentHourDate", AppState.currentHourDate).toString())

            AppState.batteryViewShown = AppState.pref.getBoolean("BatteryViewShown", AppState.batteryViewShown).also {
                AppState.prefEdit.putBoolean("BatteryViewShown", it)
                AppState.prefEdit.commit()
            }

            // From Android 10 the notification always follows the system theme
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later, a stored false is replaced by true and saved.
                if (!AppState.mainNotifSystemTheme) {
                    AppState.mainNotifSystemTheme = true
                    AppState.prefEdit.putBoolean("MainNotifSystemTheme", AppState.mainNotifSystemTheme)
                    AppState.prefEdit.commit()
                }
            }
        }

        // Broadcast Receivers
        broadcastCenter = DataBroadcastReceiver(this, 0)

        // From Android 13 the export flag can be given. RECEIVER_NOT_EXPORTED limits the three
        // alarm actions to broadcasts from this app, which is where the alarm PendingIntents come
        // from.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                broadcastCenter, IntentFilter("MidnightNotificationsAlarm"),
                Context.RECEIVER_NOT_EXPORTED
            )
            registerReceiver(
                broadcastCenter, IntentFilter("DailyNotificationsAlarm"),
                Context.RECEIVER_NOT_EXPORTED
            )
            registerReceiver(
                broadcastCenter, IntentFilter("WeeklyNotificationAlarm"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(broadcastCenter, IntentFilter("MidnightNotificationsAlarm"))
            registerReceiver(broadcastCenter, IntentFilter("DailyNotificationsAlarm"))
            registerReceiver(broadcastCenter, IntentFilter("WeeklyNotificationAlarm"))
        }
        // Data-loading milestones arrive as local broadcasts to the same receiver object.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("ReadingDataForLast7DaysDone"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("QueryLast7DaysHoursDone"))

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("ReadingDataDone"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("DataFromStorageLoaded"))

        // Listen for data items from the paired device. Path filtering happens in onDataChanged.
        Wearable.getDataClient(this).addListener(this)
        /* Left out of the build (see README):
        // Listen for data items from the paired device
        val settings = y0.d_2.c
        val dataClient: y0.e_2 = n_2(this, settings, 0)
        // The wear scheme with any authority matches data items from every node and path. Path
        // filtering happens in h.
        val dataFilter = IntentFilter("com.google.android.gms.wearable.DATA_CHANGED")
        val dataFilters = arrayOf(dataFilter)
        dataFilter.addDataScheme("wear")
        dataFilter.addDataAuthority("*", null)
        // The names "DataListener" and "MessageListener" must match those used in onDestroy to
        // remove the listeners.
        val dataHolder: z0.k_2 = ChartUtils.createListenerHolder(dataClient.f, this, "DataListener")
        val dataRegistration = z0.m_2()
        dataRegistration.c = dataHolder
        dataRegistration.a = Y0(this, dataHolder, dataFilters, 11)
        dataRegistration.b = i.f_2(29, this)
        dataRegistration.d = 24015
        dataClient.b(dataRegistration.a())
        */

        // Listen for messages from the paired device
        Wearable.getMessageClient(this).addListener(this)
        /* Left out of the build (see README):
        val messageClient: y0.e_2 = n_2(this, settings, 1)
        val messageFilter = IntentFilter("com.google.android.gms.wearable.MESSAGE_RECEIVED")
        val messageFilters = arrayOf(messageFilter)
        messageFilter.addDataScheme("wear")
        messageFilter.addDataAuthority("*", null)
        val messageHolder: z0.k_2 = ChartUtils.createListenerHolder(messageClient.f, this, "MessageListener")
        val messageRegistration = z0.m_2()
        messageRegistration.c = messageHolder
        messageRegistration.a = Y0(this, messageHolder, messageFilters, 12)
        messageRegistration.b = d0_2(0, this)
        messageRegistration.d = 24016
        messageClient.b(messageRegistration.a())
        */

        // Ask the paired device for its settings
        // Settings that arrive as /settings data items are applied in onDataChanged.
        val msgData = "RequestingSettings".toByteArray(Charsets.UTF_8)
        sendToPhone("/wear", msgData)
        /* Left out of the build (see README):
        val apiClient: y_2 = requestClient.h
        val request = a0_2(apiClient, msgData)
        apiClient.a(request)
        val resultConverter = c0_2.a
        val taskSource = M0.c_2()
        request.k(B0.u_2(request, taskSource, resultConverter))
        */

        this.notifications = NotificationHelper(this)
        // Must be set before the alarm scheduling launched at the end of this method.
        this.alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager

        // Saved data is requested before the sensors are registered below.
        AppState.loadData(this)
        // Created before sensor registration, because accelerometer events read the detector.
        engine = StepDetector(this)

        // Steps come from the step counter, or from the accelerometer where there is none;
        // floors from the barometer.
        val sensors = getSystemService(SENSOR_SERVICE) as SensorManager
        // Stored for onDestroy. The step counter is preferred, the accelerometer is used only
        // without one, and no step listener is added if both are absent.
        sensorManager = sensors
        (sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) ?: sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
            ?.let { sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
        // The barometer is optional; without it no floors are counted.
        sensors.getDefaultSensor(Sensor.TYPE_PRESSURE)?.let { sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }

        // The midnight check may open a zero-step hour.
        CoroutineScope(Dispatchers.Main).launch {
            // Dispatched to the main thread, so this runs after onCreate returns. The midnight
            // check comes first and may add a zero-step hour.
            scheduleMidnightAlarm()
            // false: no notification is shown at startup, only the alarms are armed.
            scheduleDailyAlarm(false)
            scheduleWeeklyAlarm(false)
        }
    }

    /**
     * Saves the hours, then removes every listener and receiver that onCreate registered.
     */
    override fun onDestroy() {
        ChartUtils.debugTrace()

        CoroutineScope(Dispatchers.Main).launch {
            // The save is launched on Main and may finish after super.onDestroy has run.
            AppState.saveHours(this@WatchMotionService)
        }

        // Remove steps sensor
        sensorManager?.unregisterListener(this)
        ChartUtils.debugTrace()

        // Later notification updates see the service as no longer in the foreground.
        isActive = false

        // Sends an app-wide broadcast whose action is this service's package path, each time the
        // service is destroyed.
        sendBroadcast(Intent("com.seldara.ActivityTracker.Engine.MotionService"))
        // One call removes broadcastCenter for all three alarm actions.
        unregisterReceiver(broadcastCenter)
        // Likewise, one call removes all four local filters.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastCenter)

        Wearable.getDataClient(this).removeListener(this)
        Wearable.getMessageClient(this).removeListener(this)
        /* Left out of the build (see README):
        val settings = y0.d_2.c
        val dataClient: y0.e_2 = n_2(this, settings, 0)
        // Same listener name as in onCreate, so the matching registration is removed.
        val dataKey: z0.i_2 = ChartUtils.createListenerHolder(dataClient.f, this, "DataListener").c
        b1.b_2.k(dataKey, "Key must not be null")
        dataClient.c(dataKey, 24005)

        val messageClient: y0.e_2 = n_2(this, settings, 1)
        val messageKey: z0.i_2 = ChartUtils.createListenerHolder(messageClient.f, this, "MessageListener").c
        G0.a_2.f(messageKey, "Key must not be null")
        messageClient.c(messageKey, 24007)
        */

        super.onDestroy()
    }
}
