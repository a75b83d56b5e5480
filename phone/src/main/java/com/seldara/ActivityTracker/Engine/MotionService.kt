/*
 * Runs as a foreground Android service that turns step-counter or accelerometer readings into
 * per-hour step and active-time records, and barometer readings into floor counts. The records sit
 * newest-first in AppPrefs.hourRecords and recentHours, next to running totals for today.
 * onSensorChanged derives a step delta, then either opens a new hour through addNewHour or adds to
 * the record at index 0. It then stores the current hour's values, refreshes the UI, the ongoing
 * notification and every widget, and may show a daily progress notification. Midnight, daily and
 * weekly alarms are broadcast to one MotionLifecycleHandler, which also takes several in-process
 * broadcasts, while wearable sync goes through the Wearable message and data listeners. onCreate
 * must run first because it sets the handler, notifier, alarm manager and engine that the other
 * methods use, and registerSensors in turn needs engine to be set.
 */
package com.seldara.ActivityTracker.Engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.AppUtils
import app.billing2.AppPrefs
import drive.ActivityEvent
import drive.ActivityNotifier
import drive.ActivityStatistics
import drive.EngineBinder
import drive.EngineCheckCoroutine
import drive.GoalReachType
import drive.HourRecord
import drive.MotionLifecycleHandler
import drive.MotionServiceSaveCoroutine
import drive.NotificationRefreshCoroutine
import drive.NotificationType
import drive.ReadingDataDoneTask
import drive.StorageSyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import storage.ActivityHost
import app.tasks.BackgroundTask
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.seldara.ActivityTracker.Interface.WidgetComplex
import com.seldara.ActivityTracker.Interface.WidgetDays
import com.seldara.ActivityTracker.Interface.WidgetDoubleWithDays
import com.seldara.ActivityTracker.Interface.WidgetDoubleWithHours
import com.seldara.ActivityTracker.Interface.WidgetHours
import com.seldara.ActivityTracker.Interface.WidgetSimple
import com.seldara.ActivityTracker.Interface.WidgetTriple
import com.seldara.ActivityTracker.Interface.WidgetWheel
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import java.text.DecimalFormat
import java.text.Format
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale

/*
Description:
Running in the background and counting steps from the step counter (or the accelerometer).
Calculating and storing each hour's number of steps along with time.
Scheduling the midnight, daily and weekly alarms, showing notifications and syncing with the wear app.
 */

class MotionService : Service(), SensorEventListener,
    MessageClient.OnMessageReceivedListener, DataClient.OnDataChangedListener
{
    // Assigned only inside registerSensors, which is why onDestroy checks isInitialized before
    // unregistering.
    lateinit var sensorManager : SensorManager
    // One flag with the companion's foregroundStarted: set once the foreground notification is
    // shown, after which each update is posted, and cleared when the service stops.
    var isActive : Boolean
        get() = foregroundStarted
        set(value) { foregroundStarted = value }
    // Set once the saved data has been read, the sensors registered and the notification shown.
    @JvmField var started : Boolean = false
    // A single receiver instance takes both the three alarm actions registered on the context and
    // the in-process actions registered with LocalBroadcastManager; onDestroy unregisters it from
    // both.
    lateinit var broadcastCenter : MotionLifecycleHandler
    // Set in onCreate; the three schedule methods read it, so they must not be called before
    // onCreate.
    lateinit var alarmManager : AlarmManager

    // The stopwatch starts at the first positive step delta and keeps running; getElapsedMillis
    // returns 0 while this is false.
    var stopWatchRunning = false
    // Read only while stopWatchRunning is true, and onSensorChanged assigns it just before setting
    // that flag. getElapsedMillis moves it forward on each call.
    lateinit var stopWatchDateTime : LocalDateTime
    // -1 means no step reading yet. For the step counter it holds the last cumulative value, so
    // each event yields the steps taken since the previous event.
    var baseStepCount : Int = -1
    // Holds the accelerometer detector state: the sample ring buffers, threshold, timing and the
    // counter for pending crossings. It is created in onCreate.
    lateinit var engine : ActivityStatistics
    // Overwritten by registerSensors from the sensitivity setting and copied to engine.threshold,
    // which is the value the detector actually compares against.
    var stepThreshold: Float = 15.0f
    // Used only when the accelerometer is registered; the step counter and barometer are
    // registered with SENSOR_DELAY_NORMAL.
    var sensorDelay: Int = SensorManager.SENSOR_DELAY_NORMAL
    lateinit var notifications: ActivityNotifier

    // The order matters here: preferences first, then the receiver object, its registrations, the
    // wearable listeners, the notifier, the alarm manager and the engine, and last the background
    // load of stored data.
    override fun onCreate()
    {
        AppUtils.log("MotionService")
        super.onCreate()
        // Preferences are initialised only when no context is set yet, so re-creating the service
        // keeps the existing state.
        if(AppPrefs.context == null)
        {
            AppPrefs.init(this)
        }

        // Created before any registration, because every registerReceiver call below passes this
        // same instance.
        broadcastCenter = MotionLifecycleHandler(this, 0)

        // register receivers
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED through
            // ContextCompat; below that the plain call is used. These three actions match the ones
            // that the schedule methods put into their PendingIntents.
            ContextCompat.registerReceiver(this, broadcastCenter, IntentFilter("MidnightNotificationsAlarm"), ContextCompat.RECEIVER_NOT_EXPORTED)
            ContextCompat.registerReceiver(this, broadcastCenter, IntentFilter("DailyNotificationsAlarm"), ContextCompat.RECEIVER_NOT_EXPORTED)
            ContextCompat.registerReceiver(this, broadcastCenter, IntentFilter("WeeklyNotificationAlarm"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        else
        {
            this.registerReceiver(broadcastCenter, IntentFilter("MidnightNotificationsAlarm"))
            this.registerReceiver(broadcastCenter, IntentFilter("DailyNotificationsAlarm"))
            this.registerReceiver(broadcastCenter, IntentFilter("WeeklyNotificationAlarm"))
        }
        // These registrations go through LocalBroadcastManager, so they receive only broadcasts
        // sent inside this process, such as the load-done actions raised by the background tasks.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("ReadingDataForLast7DaysDone"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("QueryLast7DaysHoursDone"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("ReadingDataDone"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("DataFromStorageLoaded"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("WidgetSetting"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("PauseAds"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("ResumeAds"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastCenter, IntentFilter("UpdateUserActivityType"))

        // auto sync on wear
        Wearable.getDataClient(this).addListener(this)

        // message API
        Wearable.getMessageClient(this).addListener(this)

        // reminders etc.
        notifications = ActivityNotifier(this)

        this.alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Used only as an argument to ReadingDataDoneTask.
        val hostApp = ActivityHost(this)

        // Must be assigned before registerSensors runs, since that method writes engine.threshold.
        engine = ActivityStatistics(this)

        // heavy task should not happen in front ui
        CoroutineScope(Dispatchers.IO).launch(block = ReadingDataDoneTask(hostApp, this, null) as suspend CoroutineScope.() -> Unit)
    }

    // Cancels any pending daily alarm and, when app notifications are enabled, sets the next one
    // for 20:00 today or tomorrow. It also shows the daily notification right away when
    // refreshInterface is true and the time is within half an hour of 20:00.
    fun scheduleDailyAlarm(refreshInterface : Boolean)
    {
        val dailyAlarmIntent = Intent ("DailyNotificationsAlarm")
        // The PendingIntent has a fixed action and request code 0, so each call gets the same
        // identity and the cancel below removes the alarm set by an earlier call.
        val pendingDaily = PendingIntent.getBroadcast(this, 0, dailyAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        this.alarmManager.cancel(pendingDaily)

        // With notifications disabled, the old alarm stays cancelled and no new one is set.
        if(AppPrefs.appNotifications )
        {
            // Daily notifications will be sent out at 8pm in the evening
            val dailyAt8pm : LocalDateTime = LocalDateTime.now().with(LocalTime.of(20, 0, 0))

            // Builds the delay in whole seconds from now to 20:00 and then adds it to a fresh
            // now(), which gives the trigger time in epoch milliseconds.
            var timeInMillis = (LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
            var timeInSeconds = ((dailyAt8pm.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())-timeInMillis) / 1000
            // A negative value means 20:00 has already passed today. At 21:15 the target moves to
            // tomorrow and the delay becomes 22 h 45 min; at 19:00 it stays 1 h.
            if(timeInSeconds < 0)
            {
                timeInSeconds = ((dailyAt8pm.plusDays(1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())-timeInMillis) / 1000
            }
            val nextAlarm = LocalDateTime.now().plusSeconds(timeInSeconds)
            timeInMillis = nextAlarm.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

            // On Android 12 and later the exact alarm is set only when the app may schedule exact
            // alarms; otherwise no daily alarm is set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                if (this.alarmManager.canScheduleExactAlarms())
                {
                    this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, timeInMillis, pendingDaily)
                }
            }
            else
            {
                this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, timeInMillis, pendingDaily)
            }

            // the reminder is only shown within 30 minutes around 8pm
            val reminderNow = dailyAt8pm.minusMinutes(30)
            val reminder2Now = dailyAt8pm.plusMinutes(30)
            // Both bounds are strict, so the window runs from just after 19:30 to just before
            // 20:30.
            val showReminderNow : Boolean = (LocalDateTime.now().isAfter(reminderNow) && (LocalDateTime.now().isBefore(reminder2Now)))
            if(refreshInterface && showReminderNow)
            {
                this.notifications.showNotification(this.isActive, 0, 0, NotificationType.Daily)
            }
        }
    }

    // Sets the next alarm for 00:00 of the following day. It then catches up on a day change that
    // happened while no alarm fired, by comparing the newest hour record with today.
    fun scheduleMidnightAlarm()
    {
        val midnightAlarmIntent = Intent ("MidnightNotificationsAlarm")
        // Uses the same request code 0 as the other alarms; the PendingIntents differ only by
        // action.
        val pendingMidnight = PendingIntent.getBroadcast(this, 0, midnightAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        this.alarmManager.cancel(pendingMidnight)

        val midnightAtNextDay : LocalDateTime = LocalDateTime.now().with(LocalTime.of(0, 0, 0)).plusDays(1)
        val timeInMillis = (midnightAtNextDay.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            if (this.alarmManager.canScheduleExactAlarms())
            {
                this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, timeInMillis, pendingMidnight)
            }
        }
        else
        {
            this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, timeInMillis, pendingMidnight)
        }

        // if the latest logged hour is not from today, midnight has passed,
        // so the midnight code runs directly
        if (AppPrefs.hourRecords.size == 0)
        {
            // With no hour logged there is nothing to compare against, so the catch-up step is
            // skipped.
            return
        }
        val sl = AppPrefs.hourRecords[0]
        // Only the day of month is compared. If the newest record is from the 14th and today is
        // the 15th, a zero-step hour is opened.
        if(sl.day != LocalDateTime.now().dayOfMonth)
        {
            // addNewHour(0) sees that the previous record has a different day and resets today's
            // totals to this empty hour.
            this.addNewHour(0)

            CoroutineScope(Dispatchers.Main).launch(block = NotificationRefreshCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    // Cancels any pending weekly alarm and, when the weekly overview is enabled, sets it for 09:00
    // on the first day of the week.
    fun scheduleWeeklyAlarm(refreshInterface : Boolean)
    {
        val weeklyAlarmIntent = Intent ("WeeklyNotificationAlarm")
        val pendingWeekly = PendingIntent.getBroadcast(this, 0, weeklyAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        this.alarmManager.cancel(pendingWeekly)

        if(AppPrefs.weeklyOverviewNotification)
        {
            // Setting the locale's day-of-week field to 1 selects the first day of the current
            // week as the default locale defines it, so the day depends on the device locale.
            val nextMonday : LocalDateTime = LocalDateTime.now().with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1).with(LocalTime.of(9, 0, 0))

            // once this week's slot has passed, the alarm is set for the next week
            val alarmTime = if(nextMonday.isBefore(LocalDateTime.now())) { nextMonday.plusDays(7) } else { nextMonday }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                if (this.alarmManager.canScheduleExactAlarms())
                {
                    this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, alarmTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), pendingWeekly)
                }
            }
            else
            {
                this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, alarmTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), pendingWeekly)
            }

            // the reminder is only shown within 30 minutes around this week's slot
            val reminderNow = nextMonday.minusMinutes(30)
            // The window is built from this week's slot, not from alarmTime, so the immediate
            // notification can appear only from 08:30 to 09:30 on that first day.
            val reminder2Now = nextMonday.plusMinutes(30)
            val showReminderNow : Boolean = (LocalDateTime.now().isAfter(reminderNow) && (LocalDateTime.now().isBefore(reminder2Now)))
            if(refreshInterface && showReminderNow)
            {
                notifications.showNotification(isActive, 0, 0, NotificationType.Weekly)
            }
        }
    }

    // Updates the ongoing notification with today's total and the steps of the day entry before
    // the newest one.
    fun refreshNotification()
    {
        // allDataLoaded selects which list to read. Index 1 is the entry before the newest, and 0 is
        // used when there are fewer than two entries.
        val gl = if(AppPrefs.allDataLoaded) { AppPrefs.dayRecords } else { AppPrefs.recentDays }

        val yesterday = if (gl.size > 1) { gl[1].steps } else { 0 }
        // onSensorChanged and showForegroundNotification pick the previous day the same way, so a
        // change to that choice has to be made in all three places.
        notifications.showNotification(this.isActive, AppPrefs.todaySteps, yesterday)
    }

    // Opens a new hour record with initialStepCount steps and the active time derived from the
    // stopwatch, puts it at the front of both hour lists, adds it to today's totals and saves. If
    // the previous record is from another day, today's totals restart from this hour.
    fun addNewHour(initialStepCount : Int)
    {
        // getElapsedMillis moves the stopwatch mark forward, so this interval is not counted again
        // later. 90,000 ms become 1.5 minutes before AppUtils.activeTime combines them with the
        // step count.
        val calculatedTime = AppUtils.activeTime(((getElapsedMillis() / 1000.0f) / 60.0f), initialStepCount)

        val now = LocalDateTime.now()
        val newEntry = HourRecord(initialStepCount,
            0,
            calculatedTime,
            now.hour,
            now.dayOfMonth,
            now.dayOfWeek.value,
            now.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()),
            now.monthValue,
            now.year)
        // hourRecords and recentHours both get the same record at the front, so the newest hour is always
        // at index 0. Later writes to index 0 of both lists rely on this.
        AppPrefs.hourRecords.add(0, newEntry)
        AppPrefs.recentHours.add(0, newEntry)

        // The values are added here first; the day check below overwrites them when a new day has
        // begun.
        AppPrefs.todaySteps += initialStepCount
        AppPrefs.todayActiveTime += calculatedTime

        // The save runs as a coroutine on the main dispatcher, not inline.
        CoroutineScope(Dispatchers.Main).launch(block = MotionServiceSaveCoroutine(this, null) as suspend CoroutineScope.() -> Unit)

        // After having added the new hour, this code checks if midnight has passed and the new day is starting now
        if(AppPrefs.hourRecords.size == 1)
        {
            // With only the new record in the list there is no earlier hour to compare.
            return
        }
        val sl = AppPrefs.hourRecords[1]
        // Both day and month are compared. A record from 31 January followed by one from 1
        // February differs in both and starts a new day.
        if(sl.day != now.dayOfMonth || sl.month != now.monthValue)
        {
            // Today's totals now contain only the hour that was just opened.
            AppPrefs.todaySteps = initialStepCount
            AppPrefs.todayActiveTime = calculatedTime

            CoroutineScope(Dispatchers.IO).launch(block = EngineCheckCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    // Returns the milliseconds since the previous call, or since the stopwatch started, and moves
    // the mark to now. Two calls a minute apart give about 60,000 ms each, not a growing total.
    fun getElapsedMillis() : Int
    {
        if(this.stopWatchRunning == false)
        {
            return 0
        }
        val newDateTime : LocalDateTime = LocalDateTime.now()

        val timeRunningInMillis = Duration.between(stopWatchDateTime, newDateTime).toMillis()
        // Moving the mark here is what makes each call return only the new interval.
        stopWatchDateTime = newDateTime

        return timeRunningInMillis.toInt()
    }

    // Asks the notifier for the ongoing notification and, only if it reports one was shown,
    // promotes the service to the foreground with the notifier's id and notification object. It
    // then sets the shared flag.
    fun showForegroundNotification()
    {
        val gl = if(AppPrefs.allDataLoaded) { AppPrefs.dayRecords } else { AppPrefs.recentDays }

        val yesterday = if (gl.size > 1) { gl[1].steps } else { 0 }
        val showNotify = notifications.showNotification(this.isActive, AppPrefs.todaySteps, yesterday)
        if(showNotify)
        {
            // API 34 and later declare the health foreground type; on API 29 to 33 the value
            // passed is 0.
            val typeOfService = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {  ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH }  else { 0 }
            val notificationId = this.notifications.ongoingId
            val notification = this.notifications.notification
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                ServiceCompat.startForeground(this, notificationId, notification, typeOfService)
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                ServiceCompat.startForeground(this, notificationId, notification, typeOfService)
            }
            else
            {
                // Below API 29 the platform call is used, which takes no service type.
                startForeground(notificationId, notification)
            }

            // Stays true until onDestroy clears it through isActive, so later showNotification
            // calls receive true.
            foregroundStarted = true
        }
    }

    // Called from onMessageReceived when the watch asks for settings; the runnable built from this
    // service and 12 runs on the main thread.
    fun postOnMainThread()
    {
        Handler(Looper.getMainLooper()).post(androidx.activity.d_2(this, 12))
    }

    // For each of the eight widget provider classes, it looks up the ids of the placed widgets and
    // builds an explicit ACTION_APPWIDGET_UPDATE intent carrying those ids. All eight broadcasts
    // are sent at the end.
    fun sendWidgetUpdates()
    {
        // appWidgetIds is reassigned for each provider. putExtra has already stored the earlier
        // array in its intent, so the reassignment does not change the intents built before it.
        var appWidgetIds = AppWidgetManager.getInstance(this.application).getAppWidgetIds(
            ComponentName(this.application, WidgetComplex::class.java))
        var intent =  Intent(this, WidgetComplex::class.java)
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        appWidgetIds = AppWidgetManager.getInstance(this.application).getAppWidgetIds(
            ComponentName(this.application, WidgetSimple::class.java))
        val intent01 = Intent(this, WidgetSimple::class.java)
        intent01.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent01.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        appWidgetIds = AppWidgetManager.getInstance(this.application).getAppWidgetIds(
            ComponentName(this.application, WidgetWheel::class.java))
        val intent02 = Intent(this, WidgetWheel::class.java)
        intent02.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent02.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        appWidgetIds = AppWidgetManager.getInstance(this.application).getAppWidgetIds(
            ComponentName(this.application, WidgetHours::class.java))
        val intent03 = Intent(this, WidgetHours::class.java)
        intent03.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent03.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        appWidgetIds = AppWidgetManager.getInstance(this.application).getAppWidgetIds(
            ComponentName(this.application, WidgetDays::class.java))
        val intent04 = Intent(this, WidgetDays::class.java)
        intent04.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent04.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        appWidgetIds = AppWidgetManager.getInstance(this.application).getAppWidgetIds(
            ComponentName(this.application, WidgetDoubleWithHours::class.java))
        val intent05 = Intent(this, WidgetDoubleWithHours::class.java)
        intent05.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent05.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        appWidgetIds = AppWidgetManager.getInstance(this.application).getAppWidgetIds(
            ComponentName(this.application, WidgetDoubleWithDays::class.java))
        val intent06 = Intent(this, WidgetDoubleWithDays::class.java)
        intent06.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent06.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        appWidgetIds = AppWidgetManager.getInstance(this.application).getAppWidgetIds(
            ComponentName(this.application, WidgetTriple::class.java))
        val intent07 = Intent(this, WidgetTriple::class.java)
        intent07.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent07.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        // Each intent names its provider class, so each broadcast goes to that one provider.
        this.sendBroadcast(intent)
        this.sendBroadcast(intent01)
        this.sendBroadcast(intent02)
        this.sendBroadcast(intent03)
        this.sendBroadcast(intent04)
        this.sendBroadcast(intent05)
        this.sendBroadcast(intent06)
        this.sendBroadcast(intent07)
    }

    // The members here are static, so their state is shared by every service instance and
    // reachable without one.
    companion object
    {
        // Backing field of isActive; being static, it keeps its value across service instances
        // until onDestroy sets it to false.
        @JvmField var foregroundStarted : Boolean = false

        // Rebuilds today's totals from recentHours or hourRecords. Both totals are cleared first,
        // so an empty list leaves them at zero.
        @JvmStatic
        fun recalculateToday(recent : Boolean)
        {
            AppPrefs.todaySteps = 0
            AppPrefs.todayActiveTime = 0.0f

            val gl = if (recent) { AppPrefs.recentHours } else { AppPrefs.hourRecords }
            if(gl.size == 0)
            {
                return
            }

            // sums up the logged hours of today (newest first)
            for (entry in gl)
            {
                // The walk stops at the first entry whose year, month or day differs from today,
                // and this works only because the lists are newest-first. Entries of 300 and 1,200
                // steps from today followed by 500 from yesterday give 1,500.
                val now = LocalDateTime.now()
                if(entry.year != now.year) break
                if(entry.month != now.monthValue) break
                if(entry.day != now.dayOfMonth) break

                AppPrefs.todaySteps += entry.steps
                AppPrefs.todayActiveTime += entry.time
            }
        }

        // Stores the sensor manager on the service, records whether a step counter exists, maps
        // the sensitivity to a delay and threshold, and registers the step counter or else the
        // accelerometer, plus the barometer when one is present.
        @JvmStatic
        fun registerSensors(motion : MotionService)
        {
            AppUtils.logMethodEntry()
            motion.sensorManager =  motion.getSystemService(Context.SENSOR_SERVICE) as SensorManager

            val stepSensor: Sensor? = motion.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
            val accSensor: Sensor? = motion.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            val baroSensor: Sensor? = motion.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)

            if (stepSensor != null) {
                AppPrefs.setStepCounterAvailable(true)
            } else {
                AppPrefs.setStepCounterAvailable(false)
            }

            // SENSOR_DELAY_FASTEST = 0 , SENSOR_DELAY_GAME = 1 , SENSOR_DELAY_UI = 2 , SENSOR_DELAY_NORMAL = 3 (default)
            when (AppPrefs.accelerometerSensitivity) {
                1 -> {
                    motion.sensorDelay = SensorManager.SENSOR_DELAY_NORMAL
                    motion.stepThreshold = 19.0f
                }
                2 -> {
                    motion.sensorDelay = SensorManager.SENSOR_DELAY_NORMAL
                    motion.stepThreshold = 16.0f
                }
                3 -> {
                    motion.sensorDelay = SensorManager.SENSOR_DELAY_NORMAL
                    motion.stepThreshold = 13.0f
                }
                4 -> {
                    motion.sensorDelay = SensorManager.SENSOR_DELAY_GAME
                    motion.stepThreshold = 10.0f
                }
                5 -> {
                    motion.sensorDelay = SensorManager.SENSOR_DELAY_FASTEST
                    motion.stepThreshold = 6.0f
                }
                else -> {
                    motion.sensorDelay = SensorManager.SENSOR_DELAY_NORMAL
                    motion.stepThreshold = 13.0f
                }
            }
            // onSensorChanged reads engine.threshold, not stepThreshold, so this copy is what
            // changes detection.
            motion.engine.threshold = motion.stepThreshold

            var listenerRegistered = false
            if (stepSensor != null) {
                // The step counter is registered at NORMAL rate whatever sensitivity is chosen.
                motion.sensorManager.registerListener(
                    motion,
                    stepSensor,
                    SensorManager.SENSOR_DELAY_NORMAL
                )

                AppUtils.log("Sensor listener registered of type: " + Sensor.TYPE_STEP_COUNTER)
                listenerRegistered = true
            }
            else
            {
                AppUtils.log("Step counter sensor not found!")
            }

            // the accelerometer is only used when there is no step counter
            if(accSensor != null && !listenerRegistered) {
                motion.sensorManager.registerListener(
                    motion,
                    accSensor,
                    motion.sensorDelay
                )
            }

            // The barometer is registered whichever step source is used, so floors are counted in
            // both cases.
            if (baroSensor != null) {
                motion.sensorManager.registerListener(
                    motion,
                    baroSensor,
                    SensorManager.SENSOR_DELAY_NORMAL
                )
                AppUtils.log("Sensor listener registered of type: " + Sensor.TYPE_PRESSURE)
            } else {
                AppUtils.log("Barometer sensor not found!")
            }
        }
    }

    // Each bind returns a new EngineBinder wrapping this service.
    override fun onBind(p0: Intent?): IBinder
    {
        AppUtils.logMethodEntry()
        return EngineBinder(this)
    }

    // Starts the storage sync, stops sensor updates, clears the foreground flag, announces the
    // stop, and removes all receivers and wearable listeners before the platform teardown.
    override fun onDestroy()
    {
        AppUtils.logMethodEntry()
        
        CoroutineScope(Dispatchers.Main).launch(block = StorageSyncTask(this, null) as suspend CoroutineScope.() -> Unit)

        // sensorManager is set only by registerSensors, so without this check the service could
        // not be destroyed before the sensors were registered.
        if (this::sensorManager.isInitialized)
        {
            sensorManager.unregisterListener(this)
        }
        
        AppUtils.logMethodEntry()

        isActive = false
        // This is a global broadcast with an action named after this class, not a local one.
        this.sendBroadcast(Intent("com.seldara.ActivityTracker.Engine.MotionService"))
        // One unregisterReceiver call removes the receiver for all three alarm filters, and the
        // LocalBroadcastManager call below removes all of its local filters.
        this.unregisterReceiver(broadcastCenter)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastCenter)

        // auto sync on wear
        Wearable.getDataClient(this).removeListener(this)

        Wearable.getMessageClient(this).removeListener(this)

        super.onDestroy()
    }

    // A non-null intent puts the service in the foreground and returns the combined restart flags.
    // A null intent, which the system passes when it re-creates a sticky service, skips the
    // notification and returns START_NOT_STICKY.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int
    {
        var returnValue = START_NOT_STICKY
        if(intent != null)
        {
            this.showForegroundNotification()

            returnValue = START_REDELIVER_INTENT or START_STICKY
        }

        return returnValue
    }

    override fun onMessageReceived(p0: MessageEvent)
    {
        // Only messages on the /wear path are handled; the payload is decoded as UTF-8 and
        // compared against three command strings.
        if (p0.path != "/wear")
        {
            return
        }

        if (String(p0.data, Charsets.UTF_8) == "RequestingSettings")
        {
            postOnMainThread()
        }
        
        // Replaces the pending events with one event holding today's total for the span from local
        // midnight to now. It then converts the events to DataMaps and hands them to a main-thread
        // task.
        if (String(p0.data, Charsets.UTF_8) == "RequestSyncData")
        {
            // Today's steps, from midnight until now.
            AppPrefs.unsyncedEvents = mutableListOf(*arrayOf( ActivityEvent(AppPrefs.todaySteps, LocalDateTime.now().with(LocalTime.MIN).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), System.currentTimeMillis())))
            
            // The keys steps, startDate and endDate are the same ones that onDataChanged reads
            // from incoming items.
            var list = ArrayList<DataMap>()
            for (event in AppPrefs.unsyncedEvents)
            {
                val dataMap = DataMap()
                dataMap.putInt("steps", event.steps)
                dataMap.putLong("startDate", event.startDate)
                dataMap.putLong("endDate", event.endDate)
                list.add(dataMap)
            }
            
            Handler(Looper.getMainLooper()).post(BackgroundTask(13, this, list))
        }
        
        if (String(p0.data, Charsets.UTF_8) == "SyncDoneSuccess")
        {
            // The watch confirmed receipt, so the pending events are dropped.
            AppPrefs.unsyncedEvents.clear()
        }
    }

    // Collects changed data items on the /steps_app path, turns each syncData entry into an
    // ActivityEvent and, if any item carried that list, refreshes the UI, acknowledges to the
    // sending node and clears the pending events.
    override fun onDataChanged(p0: DataEventBuffer)
    {
        val movementData = ArrayList<ActivityEvent>()
        val events = ArrayList<DataEvent>()
        
        for (event in p0)
        {
            // Deleted items and other paths are ignored.
            if (event.type == DataEvent.TYPE_CHANGED)
            {
                if (event.dataItem.uri.path == "/steps_app")
                {
                    events.add(event)
                }
            }
        }
        
        var hasData = false
        var sourceNode = ""
        
        for (event in events)
        {
            val map = DataMapItem.fromDataItem(event.dataItem)
            val data = map.dataMap
            // Items without a syncData list are skipped and do not count as data.
            val objects = data.getDataMapArrayList("syncData") ?: continue
            
            for (object_ in objects)
            {
                movementData.add(ActivityEvent(object_.getInt("steps"), object_.getLong("startDate"), object_.getLong("endDate")))
            }
            
            hasData = true
            // With several items, the host of the last one that carries data is used; a null host
            // keeps the previous value.
            sourceNode = event.dataItem.uri.host ?: sourceNode
        }
        
        if (hasData)
        {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("RefreshInterface"))
            
            // The acknowledgement goes on the /app path with the same SyncDoneSuccess text that
            // onMessageReceived accepts from the watch.
            Wearable.getMessageClient(this).sendMessage(sourceNode, "/app", "SyncDoneSuccess".toByteArray(Charsets.UTF_8))
            AppPrefs.unsyncedEvents.clear()
        }
    }

    // Works out a step delta from the step counter or accelerometer, or updates floors from the
    // barometer. A positive delta is added to the current hour and today's totals, saved, and
    // pushed to the UI, notification and widgets, and it can trigger a progress notification.
    override fun onSensorChanged(p0: SensorEvent?)
    {
        if(p0 == null) return

        var newStepCount : Int = 0
        if(p0.sensor.type == Sensor.TYPE_STEP_COUNTER || p0.sensor.type == Sensor.TYPE_ACCELEROMETER)
        {
            // The step counter reports a cumulative count. A first reading of 5,000 sets the base
            // to 5,000 and gives 0, so nothing is recorded; a next reading of 5,007 gives 7.
            newStepCount = p0.values[0].toInt()

            if(baseStepCount < 0)
            {
                baseStepCount = newStepCount
            }
            newStepCount -= baseStepCount

            // accelerometer is used as pedometer when there is no step counter
            if(p0.sensor.type == Sensor.TYPE_ACCELEROMETER)
            {
                // Sensor timestamps are in nanoseconds; lastTime and minInterval are compared in
                // the same unit.
                val timestamp = p0.timestamp
                val current = floatArrayOf(p0.values[0], p0.values[1], p0.values[2])

                // the average of the last samples approximates the gravity vector
                this.engine.sampleIndex++
                val index = this.engine.sampleIndex % this.engine.maxSamples
                // These are ring buffers: the index wraps at maxSamples and overwrites the oldest
                // sample.
                this.engine.xSamples[index] = current[0]
                this.engine.ySamples[index] = current[1]
                this.engine.zSamples[index] = current[2]
                // The sums are divided by the number of samples written so far, capped at the
                // buffer size.
                val samples = Math.min(this.engine.sampleIndex, this.engine.maxSamples)
                val gravity = floatArrayOf(this.engine.xSamples.sum() / samples, this.engine.ySamples.sum() / samples, this.engine.zSamples.sum() / samples)

                var squareSum = 0.0f
                for (axis in 0 until 3)
                {
                    squareSum += gravity[axis] * gravity[axis]
                }
                // Dividing by the magnitude turns the averaged vector into a unit direction. A
                // device lying still at (0, 0, 9.81) gives a direction of (0, 0, 1), a projection
                // of 9.81, and a vertical value of 0.
                val magnitude = Math.sqrt(squareSum.toDouble()).toFloat()
                gravity[0] /= magnitude
                gravity[1] /= magnitude
                gravity[2] /= magnitude

                // acceleration along the gravity direction without gravity itself
                val vertical = gravity[0] * current[0] + gravity[1] * current[1] + gravity[2] * current[2] - magnitude

                // magnitudeHistory wraps at maxHours, so velocity is the sum of the most recent
                // vertical values, which smooths single spikes.
                this.engine.eventCount++
                val deltaIndex = this.engine.eventCount % this.engine.maxHours
                this.engine.magnitudeHistory[deltaIndex] = vertical
                val velocity = this.engine.magnitudeHistory.sum()

                // a step is a rising crossing of the threshold, at least the step delay after the previous one
                if (velocity > this.engine.threshold && this.engine.lastSpeed <= this.engine.threshold)
                {
                    // Crossings closer together than minInterval are dropped, and lastTime keeps
                    // its old value in that case.
                    val elapsed = timestamp - this.engine.lastTime
                    if (elapsed > this.engine.minInterval)
                    {
                        // a long pause ends the walk
                        if (elapsed / 1000000 >= this.engine.minInterval / 1000000 * 12)
                        {
                            // After a reset the detector holds back steps again. With a filterSize
                            // of 4, the first four accepted crossings add 0 each, the fifth adds 4
                            // at once, and later ones add 1 each.
                            this.engine.ready = false
                            this.engine.lastHour = 0
                        }
                        if (this.engine.ready)
                        {
                            newStepCount = 1
                        }
                        else if (this.engine.lastHour >= this.engine.filterSize)
                        {
                            // enough steps in a row: they are all counted at once
                            this.engine.ready = true
                            newStepCount = this.engine.filterSize
                        }
                        else
                        {
                            // lastHour is used here as the count of accepted crossings not yet
                            // credited.
                            this.engine.lastHour = this.engine.lastHour + 1
                            newStepCount = 0
                        }
                        // Updated for every accepted crossing, whether it was counted or held
                        // back, so the pause check measures from the last accepted one.
                        this.engine.lastTime = timestamp
                    }
                    else
                    {
                        newStepCount = 0
                    }
                }
                else
                {
                    newStepCount = 0
                }
                // Stored on every event so the next event can tell a rising crossing from a value
                // that was already above the threshold.
                this.engine.lastSpeed = velocity
            }
            else
            {
                // Moving the base to the current total makes the next event's delta cover only the
                // steps since this one.
                baseStepCount = p0.values[0].toInt()
            }
        }
        else if(p0.sensor.type == Sensor.TYPE_PRESSURE)
        {
            // The standard sea-level pressure in hPa; altitudes from it drift with the weather,
            // but only differences between readings are used.
            val standardAirPressure = 1013.25

            // change in altitude for it to count as a floor
            val relativeHeightChangeInMeters : Float = AppPrefs.floorHeight

            val newElevationInMeter =  SensorManager.getAltitude(standardAirPressure.toFloat(), p0.values[0])

            // 0 means no reference altitude yet; the first reading becomes the reference and the
            // reading counter restarts.
            if(AppPrefs.lastAltitude == 0.0f)
            {
                AppPrefs.lastAltitude = newElevationInMeter
                AppPrefs.altitudeReadings = 0
            }
            else
            {
                var elevationDifference = newElevationInMeter - AppPrefs.lastAltitude
                AppPrefs.altitudeReadings++
                // A rise only counts when it exceeds one floor height and more than 20 readings
                // (altitudeReadings) came in since the reference was taken.
                if (elevationDifference > relativeHeightChangeInMeters && AppPrefs.altitudeReadings > 20)
                {
                    // The rise is truncated to whole floors: with a floor height of 3 m, a rise of
                    // 7.4 m adds 2 floors.
                    var floor : Int = (elevationDifference / relativeHeightChangeInMeters).toInt()
                    var dayLog = AppPrefs.hourRecords[0]
                    dayLog.floors += floor

                    // Written back to both lists so that hourRecords and recentHours keep the same
                    // newest record.
                    AppPrefs.hourRecords[0] = dayLog
                    AppPrefs.recentHours[0] = dayLog

                    AppPrefs.lastAltitude = newElevationInMeter
                    AppPrefs.altitudeReadings = 0
                }
                else
                {
                    // A drop of more than one floor height moves the reference down without
                    // counting anything, so climbing back up from there counts again.
                    if(((-1 * elevationDifference) > relativeHeightChangeInMeters))
                    {
                        AppPrefs.lastAltitude = newElevationInMeter
                        AppPrefs.altitudeReadings = 0
                    }
                }
            }
        }
        else
        {
            AppUtils.log("Event parsing for sensor type " + p0.sensor.type + " not implemented")
        }

        // avoid further execution in case of invalid step count
        if(newStepCount <= 0)
        {
            // The barometer path and held-back accelerometer crossings leave the delta at 0 and
            // end here.
            return
        }

        // starting the stop watch or it continues to run
        if (this.stopWatchRunning == false)
        {
            AppUtils.log("Start")
            // The first counted step after start marks the stopwatch, and getElapsedMillis
            // measures from this point.
            this.stopWatchDateTime = LocalDateTime.now()
            this.stopWatchRunning = true
        }

        val currentDateTime : LocalDateTime = LocalDateTime.now()
        val df : Format

        // Pads to two digits, so month 3 becomes 03 in the stored date strings.
        df = DecimalFormat("00")

        // A new record is opened when none exists or when the day of month or hour differs from
        // the newest record. A step at 15:02 after a record for 14:00 on the same day opens the
        // 15:00 hour.
        if (AppPrefs.hourRecords.size == 0 || currentDateTime.dayOfMonth != AppPrefs.hourRecords[0].day || currentDateTime.hour != AppPrefs.hourRecords[0].hour)
        {
            this.addNewHour(newStepCount)
        }
        else
        {
            var todaysHour : HourRecord = AppPrefs.hourRecords[0]
            todaysHour.steps += newStepCount

            // Minutes since the previous stopwatch read; 30,000 ms give 0.5.
            val timeRunning : Float = (getElapsedMillis() / 1000.0f) / 60.0f          // time in minutes
            val calculatedTime = AppUtils.activeTime(timeRunning, newStepCount)
            todaysHour.time += calculatedTime

            AppPrefs.hourRecords[0] = todaysHour
            AppPrefs.recentHours[0] = todaysHour

            AppPrefs.todaySteps += newStepCount
            AppPrefs.todayActiveTime += calculatedTime
            AppUtils.log("currentHour.steps: " + todaysHour.steps + " (diff: " + newStepCount + ", today: "+ AppPrefs.todaySteps + ") / time: " + (todaysHour.time * 60.0f) + "s (diff: " + ((calculatedTime) * 60.0f) + "s, today: "+ (AppPrefs.todayActiveTime * 60.0f) + "s)")
        }
        // After either branch, index 0 is the current hour; its steps and time are committed to
        // preferences at once, one commit per value.
        AppPrefs.currentHourStepsCount = AppPrefs.hourRecords[0].steps
        AppPrefs.prefEdit.putInt("CurrentHourStepsCount", AppPrefs.currentHourStepsCount); AppPrefs.prefEdit.commit()
        AppPrefs.currentHourActiveTime = AppPrefs.hourRecords[0].time
        AppPrefs.prefEdit.putFloat("CurrentHourActiveTime", AppPrefs.currentHourActiveTime); AppPrefs.prefEdit.commit()
        // Stored as year-MM-dd HH:00 with zero-padded fields, marking the hour that these values
        // belong to.
        AppPrefs.setCurrentHourDate(currentDateTime.year.toString() + "-" + df.format(currentDateTime.monthValue) + "-" + df.format(currentDateTime.dayOfMonth) + " " + df.format(currentDateTime.hour) + ":00")

        //refresh the Interface
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("RefreshInterface"))

        // daily targets and today's values (steps, calories, distance) in the chosen metric
        val goals: MutableList<Float> = mutableListOf(*arrayOf( AppPrefs.getDailyStepsTarget().toFloat(), AppPrefs.getDailyCaloriesTarget().toFloat(), AppPrefs.getDailyDistanceTarget()))

        // Same order as goals, so index 0 is steps in both lists and is the only index compared
        // below.
        val values: MutableList<Float> = mutableListOf(*arrayOf( AppPrefs.todaySteps.toFloat(), AppUtils.stepsToCalories(AppPrefs.todaySteps), AppUtils.stepsToDistance(AppPrefs.todaySteps)))

        // Both lists get the same conversion, so goals and values stay comparable.
        AppUtils.applyMetric(goals, AppPrefs.mainMetric)
        AppUtils.applyMetric(values, AppPrefs.mainMetric)

        // Today's 00:00, stored as the marker of the day on which a progress notification was last
        // shown.
        val midnightAtLastNight : LocalDateTime = LocalDateTime.now().with(LocalTime.of(0, 0, 0))
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

        // Uses the same allDataLoaded list choice as refreshNotification.
        val gl = if(AppPrefs.allDataLoaded) { AppPrefs.dayRecords } else { AppPrefs.recentDays }
        val yesterday = if (gl.size > 1) { gl[1].steps } else { 0 }
        notifications.showNotification(this.isActive, AppPrefs.todaySteps, yesterday)

        // widgets need an update
        this.sendWidgetUpdates()

        // daily progress notifications are shown at most once per day
        if(AppPrefs.dailyProgressNotification == false) return

        // With a goal of 10,000, the half notification applies from 5,000 to 6,000 steps and the
        // goal notification from 10,000; totals between 6,000 and 10,000 trigger neither.
        val tenthOfGoal = goals[0] / 10

        if (values[0] >= goals[0])
        {
            var dbDate100 : LocalDateTime
            try
            {
                dbDate100 = LocalDateTime.parse(AppPrefs.dailyProgress100LastShownDate, formatter)
            }
            catch(e : Exception)
            {
                // if the stored date cannot be parsed, 1 Jan 1970 is used
                dbDate100 = LocalDateTime.parse("1970-01-01 00:00", formatter)
            }

            // Shown only if the stored marker is before today's midnight. Afterwards the marker
            // becomes today's midnight, so later steps on the same day fail this check.
            if(midnightAtLastNight.isAfter(dbDate100) && midnightAtLastNight.isEqual(dbDate100) == false)
            {
                notifications.showNotification(this.isActive, 0, 0, NotificationType.DailyProgress, GoalReachType.GoalReached)

                AppPrefs.setDailyProgress100LastShownDate(midnightAtLastNight.year.toString() + "-" + df.format(midnightAtLastNight.monthValue) + "-" + df.format(midnightAtLastNight.dayOfMonth) + " " + df.format(midnightAtLastNight.hour) + ":00")
            }
        }
        else if(values[0] >= (5 * tenthOfGoal) && values[0] <= (tenthOfGoal * 6))
        {
            var dbDate50 : LocalDateTime
            try
            {
                dbDate50 = LocalDateTime.parse(AppPrefs.dailyProgress50LastShownDate, formatter)
            }
            catch(e : Exception)
            {
                // Same fallback as in the goal branch, so an unreadable marker lets the half
                // notification show.
                dbDate50 = LocalDateTime.parse("1970-01-01 00:00", formatter)
            }

            // Same once-per-day gate as the goal branch, with its own stored marker.
            if(midnightAtLastNight.isAfter(dbDate50) && midnightAtLastNight.isEqual(dbDate50) == false)
            {
                notifications.showNotification(this.isActive, 0, 0, NotificationType.DailyProgress, GoalReachType.GoalHalfReached)

                AppPrefs.setDailyProgress50LastShownDate(midnightAtLastNight.year.toString() + "-" + df.format(midnightAtLastNight.monthValue) + "-" + df.format(midnightAtLastNight.dayOfMonth) + " " + df.format(midnightAtLastNight.hour) + ":00")
            }
        }
    }

    // Accuracy changes are only logged; they do not affect step or floor counting.
    override fun onAccuracyChanged(p0: Sensor?, p1: Int)
    {
        AppUtils.logMethodEntry()
    }
}
