package data

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.seldara.ActivityTracker.Interface.ActivityMainWatch
import com.seldara.ActivityTracker.R
import util.ChartUtils

/**
 * Builds and posts the watch's notifications: the ongoing step summary under ongoingId and the
 * one-off alerts under alertId, each kind on its own channel.
 */
class NotificationHelper(val context: Context) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val ongoingId = 1
    val alertId = 2

    /** The last one built, posted or not; the service starts in the foreground with it. */
    lateinit var notification: Notification

    /**
     * An alert is always posted. The ongoing summary is posted only with notify; otherwise it is
     * just built, and true tells the caller that it is still to be shown.
     */
    fun show(
        notify: Boolean,
        todaySteps: Int,
        yesterdaySteps: Int,
        type: NotificationType = NotificationType.Ongoing,
        goal: NotificationGoal = NotificationGoal.GoalReached
    ): Boolean {
        val text = when (type) {
            NotificationType.Ongoing -> context.getString(R.string.notif_yesterday, ChartUtils.formatSteps(context, yesterdaySteps))
            NotificationType.Daily -> context.getString(R.string.daily_step_goal)
            NotificationType.Weekly -> context.getString(R.string.weekly_step_goal)
            NotificationType.DailyProgress -> context.getString(
                if (goal == NotificationGoal.GoalReached) R.string.congratz_daily_goal else R.string.keep_going)
        }
        val builder = NotificationCompat.Builder(context, createChannel(type))
            .setContentText(text)
            .setSmallIcon(R.drawable.notification_small)
            .setContentIntent(createContentIntent())
            .setOngoing(type == NotificationType.Ongoing)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
        if (type == NotificationType.Ongoing) {
            builder.setContentTitle(context.getString(R.string.notif_today, ChartUtils.formatSteps(context, todaySteps)))
        }
        notification = builder.build()
        if (type != NotificationType.Ongoing) {
            notificationManager.notify(alertId, notification)
            return false
        }
        if (notify) {
            notificationManager.notify(ongoingId, notification)
            return false
        }
        return true
    }

    private fun createContentIntent(): PendingIntent {
        val intent = Intent(context, ActivityMainWatch::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createChannel(type: NotificationType): String {
        val channelId = "com.seldara.ActivityTracker.Engine.WatchMotionService.$type"
        val importance = if (type == NotificationType.Ongoing) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_HIGH
        notificationManager.createNotificationChannel(NotificationChannel(channelId, type.name, importance))
        return channelId
    }
}
