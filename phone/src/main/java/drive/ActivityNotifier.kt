/*
 * Builds and posts the app's notifications: one persistent ongoing notification with today's
 * activity figures, and one-off alerts for the daily, daily-progress and weekly goal messages.
 * showNotification sends every non-ongoing type to a short text alert posted under alertId. For
 * the ongoing type it works out four metrics (steps, calories, distance, active minutes) and their
 * goals, fills a custom RemoteViews layout with icons cut from a sprite sheet, and builds the
 * notification. On Android O and later each build first registers its channel through
 * createChannel, and for the ongoing notification that channel depends on showBadge, which is
 * updated just before. setNotLRLayout fills the two side slots from the metrics that the main slot
 * does not show.
 */
package drive

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.seldara.ActivityTracker.Interface.ActivityNavigation
import com.seldara.ActivityTracker.R
import app.billing2.AppPrefs
import util.AppUtils
import java.util.Locale

/**
 * Holds the decoded bitmaps and the icon cell size for the object's whole life. Every display
 * preference is read again from AppPrefs on each showNotification call.
 */
class ActivityNotifier(val context: Context) {
    val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val audioAttributes: AudioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
    /**
     * Icons sit side by side in one row, each in a square scale by scale cell, with the metric
     * index as the column. The crops in showNotification and setNotLRLayout rely on this layout.
     */
    val spriteSheet: Bitmap
    val iconBitmap: Bitmap
    /**
     * Edge length in pixels of one sprite cell, set in init from the screen density.
     */
    var scale: Float = 1.0f

    /**
     * Set by showNotification before it is posted. When notify is false, the caller reads the
     * ongoing notification from here.
     */
    lateinit var notification: Notification
    /**
     * The two ids differ, so a goal alert never replaces the ongoing notification.
     */
    val ongoingId = 1
    val alertId = 2
    /**
     * Last badge state acted on. It is compared with the preference in showNotification and picks
     * the channel in createChannel.
     */
    var showBadge = AppPrefs.appIconBadge

    init {
        // inScaled false stops BitmapFactory from scaling to the device density, so pixel crop
        // coordinates match the sheet as stored.
        val options = BitmapFactory.Options().apply { inScaled = false }
        val scaleFactor = 2.0f
        // The density is rounded to the nearest whole number and raised to at least 2, then
        // multiplied by 35. For example, density 2.75 rounds to 3 and gives 105 px, while density
        // 1.0 is raised to 2 and gives 70 px.
        scale = Math.max(Math.rint(context.resources.displayMetrics.density.toDouble()).toFloat(), scaleFactor) * 35.0f

        spriteSheet = AppUtils.loadMetricIcons(context, options, false)
        iconBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.notif_ic, options)
    }

    /**
     * Opens ActivityNavigation like a launcher start. Request code 0 and FLAG_UPDATE_CURRENT mean
     * every call reuses the same PendingIntent slot rather than adding a new one.
     */
    fun createContentIntent(): PendingIntent {
        val intent = Intent(context, ActivityNavigation::class.java).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            action = Intent.ACTION_MAIN
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Returns true only for the ongoing type with notify false, in which case nothing is posted
     * and the caller reads the notification field. Every other path returns false.
     */
    fun showNotification(
        notify: Boolean,
        todaySteps: Int,
        todayGoal: Int,
        notificationType: NotificationType = NotificationType.Ongoing,
        goalReachType: GoalReachType = GoalReachType.GoalReached
    ): Boolean {
        if (notificationType != NotificationType.Ongoing) {
            // Daily gets the daily text, and both Weekly and DailyProgress start with the weekly
            // text. DailyProgress is then replaced below according to goalReachType.
            var notificationText = if (notificationType == NotificationType.Daily) {
                context.resources.getString(R.string.daily_step_goal)
            } else {
                context.resources.getString(R.string.weekly_step_goal)
            }

            if (notificationType == NotificationType.DailyProgress) {
                notificationText = if (goalReachType == GoalReachType.GoalReached) {
                    context.resources.getString(R.string.congratz_daily_goal)
                } else {
                    context.resources.getString(R.string.keep_going)
                }
            }

            // From O on, the sound comes from the channel that createChannel sets up for
            // non-ongoing types. Only the pre-O builder sets the sound on the notification itself.
            notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(context, createChannel(notificationManager, notificationType)).apply {
                    setContentText(notificationText)
                    setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                    setSmallIcon(R.drawable.notification_small)
                    setContentIntent(createContentIntent())
                    setOngoing(false)
                    setCategory(NotificationCompat.CATEGORY_SERVICE)
                }.build()
            } else {
                NotificationCompat.Builder(context).apply {
                    setContentText(notificationText)
                    setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                    setSmallIcon(R.drawable.notification_small)
                    setContentIntent(createContentIntent())
                    setOngoing(false)
                    setCategory(NotificationCompat.CATEGORY_SERVICE)
                    setSound(defaultSoundUri)
                }.build()
            }

            notificationManager.notify(alertId, notification)

            return false
        }

        val pendingIntent = createContentIntent()

        // Picks the layout file through AppUtils.isLargeLayout. Both layouts must contain every
        // view id set below.
        val notificationLayout = if (AppUtils.isLargeLayout()) {
            RemoteViews(context.packageName, R.layout.notification_layout)
        } else {
            RemoteViews(context.packageName, R.layout.notification_layout_s)
        }

        val todayStepsNumberFormat = AppUtils.formatNumber(todaySteps.toFloat(), 0)
        val todayGoalNumberFormat = AppUtils.formatNumber(todayGoal.toFloat(), 0)

        // The steps string is shortened only when steps are not the main metric, since then it
        // fills a small side slot. For example, 12345 steps becomes 12.345, formatted to one
        // decimal, with K added. Below 1000 the count is formatted without the suffix.
        val dynamicTodayStepString: String = if (AppPrefs.mainMetric != 0) {
            val k = if (todaySteps >= 1000) "K" else ""
            AppUtils.formatNumber(if (todaySteps >= 1000) todaySteps.toFloat() / 1000 else todaySteps.toFloat(), 1) + k
        } else {
            todayStepsNumberFormat
        }

        val dynamicCalories = AppUtils.round(AppUtils.stepsToCalories(todaySteps), 0)
        val dynamicCaloriesNumberFormat = "${dynamicCalories.toInt()}"

        val distance = AppUtils.round(AppUtils.stepsToDistance(todaySteps), 1)
        val distanceNumberFormat = AppUtils.formatNumber(distance, 1)

        val activityMinute = "${AppUtils.round(AppPrefs.todayActiveTime, 0).toInt()}"

        // The goal for active minutes comes from the second entry of dayRecords, and is 0 when
        // there are fewer than two entries.
        val i = if (AppPrefs.dayRecords.size > 1) AppPrefs.dayRecords[1].time else 0f

        val dailyGoalCalories = AppUtils.round(AppUtils.stepsToCalories(todayGoal), 0)
        val dailyGoalCaloriesNumberFormat = "${dailyGoalCalories.toInt()}"

        val dailyGoalDistance = AppUtils.round(AppUtils.stepsToDistance(todayGoal), 1)
        val dailyGoalDistanceNumberFormat = AppUtils.formatNumber(dailyGoalDistance, 1)

        val dailyGoalMins = "${AppUtils.round(i, 0).toInt()}"

        val mileageUnit = if (AppPrefs.metricSystem) "KM" else context.resources.getString(R.string.mi).uppercase(Locale.getDefault())

        // values, goalValues and units share one index order: 0 steps, 1 calories, 2 distance, 3
        // minutes. AppPrefs.mainMetric indexes straight into them, so it must be in 0..3.
        val values = arrayListOf(dynamicTodayStepString, dynamicCaloriesNumberFormat, distanceNumberFormat, activityMinute)
        val goalValues = arrayListOf(todayGoalNumberFormat, dailyGoalCaloriesNumberFormat, dailyGoalDistanceNumberFormat, dailyGoalMins)
        val units = arrayListOf(context.resources.getString(R.string.activity_step_unit).uppercase(Locale.getDefault()), context.resources.getString(R.string.cal_burned).uppercase(Locale.getDefault()), mileageUnit, "MIN")
        // Sprite column for each metric in the same order. setNotLRLayout removes entries from a
        // copy, so it needs this list to know which columns are left.
        val spriteCords = arrayListOf(0, 1, 2, 3)

        val notificationTitle = context.resources.getString(R.string.badge_step_today) + ": ${values[AppPrefs.mainMetric]} ${units[AppPrefs.mainMetric].lowercase(Locale.getDefault())}"
        // The goal line is left empty when the dayRecords check above finds fewer than two
        // entries.
        val notificationBody = if (AppPrefs.dayRecords.size > 1) context.resources.getString(R.string.daily_goal) + ": ${goalValues[AppPrefs.mainMetric]} ${units[AppPrefs.mainMetric].lowercase(Locale.getDefault())}" else ""

        // The text-only mode skips filling the custom layout completely. It is not attached below
        // either.
        if (!AppPrefs.mainNotifTextOnly) {
            notificationLayout.setImageViewBitmap(R.id.imageViewIcon, iconBitmap)

            val mainMetric = AppPrefs.mainMetric
            // Crops the main metric's cell. For example, with scale 105 and mainMetric 2 it takes
            // the 105 by 105 square starting at x 210.
            val cx = (scale * mainMetric.toFloat()).toInt()
            val cy = (scale * 0f).toInt()
            val bmp = Bitmap.createBitmap(spriteSheet, cx, cy, scale.toInt(), scale.toInt())

            notificationLayout.setImageViewBitmap(R.id.imageViewMetricNotifIcon, bmp)
            notificationLayout.setTextViewText(R.id.textViewMainCount, values[AppPrefs.mainMetric].toString())
            notificationLayout.setTextViewText(R.id.textViewMainUnit, units[AppPrefs.mainMetric].toString())

            // A non-zero theme gives a near-white background with black text, and zero gives a
            // black background with white text.
            val theme = if (AppPrefs.mainNotifTheme != 0) Color.rgb(0xFF, 0xFF, 0xFE) else Color.BLACK
            val textColor = if (AppPrefs.mainNotifTheme != 0) Color.BLACK else Color.WHITE
            val subTextColor = if (AppPrefs.mainNotifTheme != 0) Color.GRAY else Color.LTGRAY

            val setSystemColor = AppPrefs.mainNotifSystemTheme
            // With the system theme on, no colours are forced, so the layout's own colours stay in
            // effect. setNotLRLayout checks the same preference.
            if (!setSystemColor) {
                notificationLayout.setInt(R.id.notifLayout, "setBackgroundColor", theme)
                notificationLayout.setInt(R.id.imageViewMetricNotifIcon, "setColorFilter", textColor)
                notificationLayout.setInt(R.id.textViewMainCount, "setTextColor", textColor)
                notificationLayout.setInt(R.id.textViewMainUnit, "setTextColor", subTextColor)
            }
            // Fills the left and then the right side slot. Each call copies the lists, so the
            // order of the two calls does not matter.
            setNotLRLayout(notificationLayout, true, textColor, subTextColor, values, units, spriteCords)
            setNotLRLayout(notificationLayout, false, textColor, subTextColor, values, units, spriteCords)
        }

        // Badge numbers per mainMetric: 0 is steps in hundreds, 1 is calories, 2 is distance, 3 is
        // minutes. 99 steps gives 99 / 100 = 0.
        val badgeCount = arrayListOf(todaySteps / 100, dynamicCalories.toInt(), distance.toInt(), AppUtils.round(AppPrefs.todayActiveTime, 0).toInt())
        // showBadge is synced only when the preference has changed since the last call, and the
        // also assignment makes the condition read the new preference value. When the badge was
        // just turned on but the main metric's count is 0, it is forced off again. On the next
        // call the stored false differs from the true preference again, so the badge keeps
        // switching back off until the count is non-zero. This must run before createChannel,
        // which picks the ongoing channel by showBadge.
        if ((showBadge != AppPrefs.appIconBadge && AppPrefs.appIconBadge.also { showBadge = it }) && badgeCount[AppPrefs.mainMetric] == 0) {
            showBadge = false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both branches set the same fields. The second one also attaches the custom layout.
            notification = if (AppPrefs.mainNotifTextOnly) {
                NotificationCompat.Builder(context, createChannel(notificationManager, NotificationType.Ongoing)).apply {
                    setContentTitle(notificationTitle)
                    setContentText(notificationBody)
                    setSmallIcon(R.drawable.notification_small)
                    setContentIntent(pendingIntent)
                    setOngoing(true)
                    setCategory(NotificationCompat.CATEGORY_SERVICE)
                    setNumber(badgeCount[AppPrefs.mainMetric])
                }.build()
            } else {
                NotificationCompat.Builder(context, createChannel(notificationManager, NotificationType.Ongoing)).apply {
                    setContentTitle(notificationTitle)
                    setContentText(notificationBody)
                    setSmallIcon(R.drawable.notification_small)
                    setContentIntent(pendingIntent)
                    setOngoing(true)
                    setCategory(NotificationCompat.CATEGORY_SERVICE)
                    setNumber(badgeCount[AppPrefs.mainMetric])
                    setCustomContentView(notificationLayout)
                }.build()
            }
        } else {
            // The pre-O builders take no channel, so createChannel is never called on this path.
            notification = if (AppPrefs.mainNotifTextOnly) {
                NotificationCompat.Builder(context).apply {
                    setContentTitle(notificationTitle)
                    setContentText(notificationBody)
                    setSmallIcon(R.drawable.notification_small)
                    setContentIntent(pendingIntent)
                    setOngoing(true)
                    setCategory(NotificationCompat.CATEGORY_SERVICE)
                    setNumber(badgeCount[AppPrefs.mainMetric])
                }.build()
            } else {
                NotificationCompat.Builder(context).apply {
                    setCustomContentView(notificationLayout)
                    setContentTitle(notificationTitle)
                    setContentText(notificationBody)
                    setSmallIcon(R.drawable.notification_small)
                    setContentIntent(pendingIntent)
                    setOngoing(true)
                    setCategory(NotificationCompat.CATEGORY_SERVICE)
                    setNumber(badgeCount[AppPrefs.mainMetric])
                }.build()
            }
        }

        // Posting under ongoingId replaces the earlier ongoing notification rather than adding
        // another one.
        return if (notify) {
            notificationManager.notify(ongoingId, notification)
            false
        } else {
            true
        }
    }

    /**
     * Registers the channel for the given type and returns its id. Android keeps a channel's
     * importance, badge and sound once it has been created, so badge on and badge off use two
     * separate ongoing channel ids rather than one channel being changed. The ongoing type stays
     * at low importance with no sound. Daily, DailyProgress and Weekly each get their own
     * high-importance channel with no badge and the default notification sound.
     */
    fun createChannel(manager: NotificationManager, notificationType: NotificationType): String {
        var channelId = "com.seldara.ActivityTracker.Engine.MotionService.NotificationWithoutBadge"
        var importance = NotificationManager.IMPORTANCE_LOW
        var name = "Notification"
        var setBadge = false

        if (notificationType == NotificationType.Ongoing && showBadge) {
            channelId = "com.seldara.ActivityTracker.Engine.MotionService.NotificationWithBadge"
            name = "NotificationWithBadge"
            setBadge = showBadge
        }

        if (notificationType == NotificationType.Daily) {
            channelId = "com.seldara.ActivityTracker.Engine.MotionService.DailyNotification"
            name = "Daily Notification"
            setBadge = false
            importance = NotificationManager.IMPORTANCE_HIGH
        }

        if (notificationType == NotificationType.DailyProgress) {
            channelId = "com.seldara.ActivityTracker.Engine.MotionService.DailyProgress"
            name = "Daily Progress"
            setBadge = false
            importance = NotificationManager.IMPORTANCE_HIGH
        }

        if (notificationType == NotificationType.Weekly) {
            channelId = "com.seldara.ActivityTracker.Engine.MotionService.WeeklyNotification"
            name = "Weekly Notification"
            importance = NotificationManager.IMPORTANCE_HIGH
            setBadge = false
        }

        val notificationChannel = NotificationChannel(channelId, name, importance)
        notificationChannel.setImportance(importance)
        notificationChannel.setShowBadge(setBadge)
        // Only the alert channels make a sound. The ongoing channel, which is rebuilt on every
        // update, stays silent.
        if (notificationType != NotificationType.Ongoing) notificationChannel.setSound(defaultSoundUri, audioAttributes)

        manager.createNotificationChannel(notificationChannel)

        return channelId
    }
/**
 * Fills one side slot from the three metrics that are not the main one. It reads scale and
 * spriteSheet from the enclosing object.
 */
fun setNotLRLayout(
    notLayout: RemoteViews,
    isLeft: Boolean,
    colorWhite: Int,
    colorGrey: Int,
    count: ArrayList<String>,
    units: ArrayList<String>,
    spriteCords: ArrayList<Int>
) {
    val id: Int
    val imgVal: Int
    val countTextId: Int
    val unitTextId: Int

    if (isLeft) {
        // The stored side-stat preference is an index into the reduced list of three, so it must
        // be in 0..2.
        id = AppPrefs.mainNotifLeftStat
        imgVal = R.id.leftStatIcon
        countTextId = R.id.leftStatValue
        unitTextId = R.id.leftStatUnit
    } else {
        id = AppPrefs.mainNotifRightStat
        imgVal = R.id.rightStatIcon
        countTextId = R.id.rightStatValue
        unitTextId = R.id.rightStatUnit
    }

    // Works on copies, so the caller's lists stay whole for the second call and for the main slot.
    val mutableUnits = ArrayList(units)
    val mutableCount = ArrayList(count)
    val mutableCords = ArrayList(spriteCords)

    // The main metric has its own slot, so the side stats pick from the remaining ones
    mutableUnits.removeAt(AppPrefs.mainMetric)
    mutableCount.removeAt(AppPrefs.mainMetric)
    // For example, when mainMetric is 1 (calories), the remaining order is steps, distance,
    // minutes. A side index of 2 then picks minutes, with sprite column 3.
    mutableCords.removeAt(AppPrefs.mainMetric)

    val unitsId = mutableUnits[id]
    val countVal = mutableCount[id]
    val cordsId = mutableCords[id]

    val cx = (scale * cordsId.toFloat()).toInt()
    val cy = (scale * 0f).toInt()
    val bmp = Bitmap.createBitmap(spriteSheet, cx, cy, scale.toInt(), scale.toInt())

    notLayout.setImageViewBitmap(imgVal, bmp)
    notLayout.setTextViewText(countTextId, countVal)
    notLayout.setTextViewText(unitTextId, unitsId)

    // Same rule as the main slot: colours are forced only when the system theme is off. The
    // parameters named colorWhite and colorGrey are the theme's text and subtext colours, which
    // can be black and gray.
    if (!AppPrefs.mainNotifSystemTheme) {
        notLayout.setInt(imgVal, "setColorFilter", colorWhite)
        notLayout.setInt(countTextId, "setTextColor", colorWhite)
        notLayout.setInt(unitTextId, "setTextColor", colorGrey)
    }
}
}
