package app.functions

import android.content.Intent
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.NavGraphHost
import app.async.DeferredValue
import app.billing2.AppPrefs
import app.broadcast.BroadcastSender
import app.database.Database
import app.locks.OwnerLock
import app.schema.DatabaseSpec
import app.signals.Signals
import app.ui2.PreferenceView
import app.ui2.SettingViewType
import com.seldara.ActivityTracker.Interface.ActivityNavigation
import com.seldara.ActivityTracker.Interface.FragmentSettings
import kotlin.jvm.internal.Lambda
import java.util.concurrent.CancellationException

/**
 * Dispatches on kind, so what receiver and argument hold depends on which kind the instance was
 * built with.
 */
class ActionCallback(val kind: Int, val receiver: Any?, val argument: Any?) : Function1<Any?, Any?>, Lambda<Any?>(1) {

  /**
   * Kind 1 completes the future held in receiver; any other kind releases the lock in receiver for
   * the owner in argument.
   */
  fun onCompletion(e: Throwable?) {
    when (kind) {
      1 -> {
        val completer = receiver as CallbackToFutureAdapter.Completer<Any?>
        if (e != null) {
          // A cancelled source maps to a cancelled future rather than a failed one, so callers see
          // cancellation.
          if (e is CancellationException) {
            completer.setCancelled()
          } else {
            completer.setException(e)
          }
        } else {
          completer.set((argument as DeferredValue).completedValue())
        }
      }
      else -> {
        (receiver as OwnerLock).unlock(argument)
      }
    }
  }

  override operator fun invoke(o1: Any?): Any? {
    when (kind) {
      0 -> {
        val builder = o1 as NavOptionsBuilder
        val anim = AnimBuilder()
        // -1 means no animation unless animConfig sets a value; pop animations always stay -1.
        anim.enter = -1
        anim.exit = -1
        TimeSpan.animConfig(anim)
        val options = builder.options
        options.enterAnim = anim.enter
        options.exitAnim = anim.exit
        options.popEnterAnim = -1
        options.popExitAnim = -1
        val destination = receiver as Destination
        if (destination is DestinationGraph) {
          val controller = argument as NavigationController
          // Only pop up to the start destination when the current destination's parent is outside this graph's hierarchy
          for (node in generateSequence<Any>(destination, TimeSpan.parentOf)) {
            if (node == controller.currentDestination()?.parent) {
              return Unit
            }
          }
          // The graph must already be set, or this throws.
          val graph = controller.navGraph ?: throw IllegalStateException("You must call setGraph() before calling getGraph()")
          builder.popUpToId = NavGraphHost.findStartDestination(graph).id
          val popUpTo = PopUpToBuilder()
          TimeSpan.popUpToConfig(popUpTo)
          builder.inclusive = popUpTo.inclusive
        }
        return Unit
      }
      1 -> {
        onCompletion(o1 as Throwable?)
        return Unit
      }
      3 -> {
        val db = o1 as Database
        receiver as DatabaseSpec
        db.execute(null)
        throw NullPointerException()
      }
      4 -> {
        // The input is parsed with toInt, so non-numeric text throws NumberFormatException before
        // any preference changes.
        AppPrefs.setMainMetric(o1.toString().toInt())
        val stepsTarget = AppPrefs.targetWeeklySteps
        // Metric 1 picks calories, 2 picks distance, and anything else falls back to steps.
        val metricTarget = if (AppPrefs.mainMetric == 1) AppPrefs.weeklyCaloriesTarget else stepsTarget
        val target = if (AppPrefs.mainMetric == 2) AppPrefs.weeklyDistanceTarget else metricTarget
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
        BroadcastSender.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
        Signals.send("AppMainNotificationSetting", BroadcastSender.getInstance(settings.requireActivity()))
        (settings.communicator as ActivityNavigation).recreateWithAnimation()
        return Unit
      }
      else -> {
        onCompletion(o1 as Throwable?)
        return Unit
      }
    }
  }
}
