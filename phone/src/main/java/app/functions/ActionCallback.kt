package app.functions

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.billing2.AppPrefs
import app.ui2.PreferenceView
import app.ui2.SettingViewType
import com.seldara.ActivityTracker.Interface.FragmentSettings
import kotlin.jvm.internal.Lambda

/**
 * Dispatches on kind, so what receiver and argument hold depends on which kind the instance was
 * built with. Kind 4 is the app's; the other kinds were library lambdas merged into this class
 * (navigation options, a future's completion, a mutex unlock, a database call) and are left out.
 */
class ActionCallback(val kind: Int, val receiver: Any?, val argument: Any?) : Function1<Any?, Any?>, Lambda<Any?>(1) {

  override operator fun invoke(o1: Any?): Any? {
    when (kind) {
      4 -> {
        // The input is parsed with toInt, so non-numeric text throws NumberFormatException before
        // any preference changes.
        AppPrefs.setMainMetric(o1.toString().toInt())
        val stepsTarget = AppPrefs.targetWeeklySteps
        // Metric 1 picks calories, 2 picks distance, and anything else falls back to steps.
        val metricTarget = if (AppPrefs.mainMetric == 1) AppPrefs.weeklyCaloriesTarget else stepsTarget
        val target = if (AppPrefs.mainMetric == 2) AppPrefs.weeklyDistanceTarget else metricTarget.toFloat()
        val preferenceView = receiver as PreferenceView
        val values = listOf(target, AppPrefs.mainMetric.toFloat())
        preferenceView.targetValue = values[0]
        if (values.size > 1) {
          preferenceView.metricValue = values[1]
        }
        // Only the weekly-target row redraws; other preference rows keep their display.
        if (preferenceView.preferenceType == SettingViewType.WeeklyTarget) {
          preferenceView.updateValue(true)
          preferenceView.redraw()
        }
        val settings = argument as FragmentSettings
        // Widgets and the notification are told first, and the activity is recreated last so it
        // reads the new metric.
        LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
        LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("AppMainNotificationSetting"))
        settings.communicator.recreateWithAnimation()
        return Unit
      }
      else -> return Unit
    }
  }
}
