package app.tasks

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.profileinstaller.ProfileInstallerInitializer
/* Out of the build for now: library internals under made-up names, and other screens (README).
import androidx.work.impl.workers.ConstraintTrackingWorker
*/

import app.billing.BillingCallback
import actions.DialogButtonAction
import app.ui2.AlertDialog2
import app.ui2.AlertType
import com.seldara.ActivityTracker.Engine.MotionService
import com.seldara.ActivityTracker.Interface.ActivityNavigation
/*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
*/
import com.google.android.gms.tasks.Task
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
/*
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
*/
import com.google.common.util.concurrent.ListenableFuture
/*
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import database.InvalidationClient
import database.ObserverEntry
import database.TableObserver
*/
import drive.SuccessCallbackAdapter
import drive.WatchSyncCallbacks
/*
import fonts.FontLoader
import foreground.ForegroundRunner
import futures.CancelledState
import futures.ResultFuture
import handlers.AsyncHandler
import listeners.ChangeListener
*/
import app.billing2.ReviewRequestAction
import app.billing2.ReviewState
/*
import scheduling.WorkScheduler
import strictmode.PolicyViolation
import tracking.ListenerRegistry
*/
import util.AppUtils
/*
import workrunner.WorkRunner
import workrunner.WorkToken
*/

import java.util.ArrayList
import java.util.Random

/**
 * One Runnable that dispatches on taskType. target and arg are cast to the types that branch
 * expects, so a mismatched pair throws ClassCastException.
 */
class BackgroundTask(@JvmField val taskType: Int, @JvmField val target: Any?, @JvmField val arg: Any?) : Runnable {

	/* Library-only (a queued executor), out of the build.
	/**
	 * Queued-executor commands use type 7, which behaves exactly like type 0.
	 */
	constructor(executor: QueuedExecutor, command: Runnable) : this(7, executor, command)
	*/

	override fun run() {
		when (taskType) {
			/* Library-only branches, out of the build (README).
			0 -> {
				val executor = target as QueuedExecutor
				val command = arg as Runnable
				try {
					command.run()
				} finally {
					executor.runNext()
				}
			}


			1 -> {
				val fontLoader = this.target as FontLoader
				val typeface = arg as Typeface
				fontLoader.onFontRetrieved(typeface)
			}

			2 -> {
				val j = target as androidx.fragment.app.j_2
				val operation = arg as androidx.fragment.app.w0_2
				j.a()
				if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
					Log.v(
							"FragmentManager",
							"Transition for operation $operation has "
									+ "completed"
					)
				}
			}

			/**
			 * Log | FragmentStrictMode | Policy violation with PENALTY_DEATH in $fragment
			 */
			4 -> {
				val fragmentName = this.target as String
				val violation = arg as PolicyViolation

				Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
				// After logging, the violation is rethrown out of run() on whatever thread
				// executes this task.
				throw violation
			}

			5 -> {
				val profileInstallerInitializer = target as ProfileInstallerInitializer
				val context = arg as Context
				val handler: Handler
				// From API P the handler comes from AsyncHandler.create; older versions use a
				// plain main-looper Handler.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					handler = AsyncHandler.create(Looper.getMainLooper())
				} else {
					handler = Handler(Looper.getMainLooper())
				}
				val random = Random()
				// md is always 1000, so the delay falls in 5000..5999 ms.
				val md = Math.max(1000, 1)
				val delay = (random.nextInt(md) + 5000).toLong()
				val backgroundTask = ContextRunnable(context, 1)

				handler.postDelayed(backgroundTask, delay)
			}

			6 -> {
				val client = this.target as InvalidationClient
				val tables = arg as Array<String>
				val tracker = client.tracker
				val tableNames: Array<String> = tables.copyOf()

				// Walks the registered observers while holding the map's lock
				synchronized(tracker.observers) {
					for (entry in tracker.observers) {
						val observer = entry.key as TableObserver
						val wrapper = entry.value as ObserverEntry
					}
				}
			}

			7 -> {
				val command = arg as Runnable
				val executor = this.target as QueuedExecutor
				try {
					command.run()
				} finally {
					executor.runNext()
				}
			}

			8 -> {
				val runner = target as WorkRunner
				val innerFuture = arg as ListenableFuture<*>
				// A cancelled outer result propagates to the inner future, with interruption.
				if (runner.futureResult.value is CancelledState) {
					innerFuture.cancel(true)
				}
			}
			9 -> {
				val scheduler = target as WorkScheduler
				val token = arg as WorkToken
				scheduler.launcher.stopWork(token, 3)
			}

			10 -> {
				val collectionOfListeners = target as List<ChangeListener>
				val r = arg as ListenerRegistry
				val iterator = collectionOfListeners.iterator()
				while (iterator.hasNext()) {
					val listener: ChangeListener = iterator.next()
					// Every listener gets the registry's current state, in list order.
					listener.onChanged(r.currentState)
				}
			}

			11 -> {
				val s = target as ForegroundRunner
				val j = arg as ResultFuture
				// If the outer future is cancelled, j is cancelled. Otherwise j completes with the
				// worker's foreground info.
				if (s.future.value is CancelledState) {
					j.cancel(true)
				} else {
					j.setFuture(s.worker.getForegroundInfoAsync())
				}
			}

			12 -> {
				/**
				 *  ConstraintTrackingWorker
				 */
				val worker = target as ConstraintTrackingWorker
				val computeNextDelegateFuture: ListenableFuture<*> = arg as ListenableFuture<*>
				// c is checked and d is set under worker.b's lock, so the two steps run together.
				synchronized(worker.b) {
					if (worker.c) {
						worker.d.set(androidx.work.o_2())
					} else {
						worker.d.setFuture(computeNextDelegateFuture)
					}
				}
			}
			*/

			13 -> {
				val service = this.target as MotionService
				val list = this.arg as List<DataMap>
				val steps: PutDataMapRequest = PutDataMapRequest.create("/steps_wear")
				// The timestamp makes every payload differ, so repeating the same list still
				// counts as a new data item.
				steps.dataMap.putLong("TimeStamp", System.currentTimeMillis())
				// putDataMapArrayList requires an ArrayList, so the list is copied into one.
				steps.dataMap.putDataMapArrayList("syncData", ArrayList(list))
				val request: PutDataRequest = steps.asPutDataRequest().setUrgent()
				val task: Task<DataItem> = Wearable.getDataClient(service).putDataItem(request)
				val onSuccessListener = SuccessCallbackAdapter(2, WatchSyncCallbacks.STEPS_ACK)
				task.addOnSuccessListener(onSuccessListener)
				task.addOnCanceledListener(BillingCallback(12))
			}

			14 -> {
				val g = target as ActivityNavigation
				val activity = arg as ActivityNavigation

				////////////// REVIEW REQUEST /////////////////////
				val reviewRequest: ReviewState = g.reviewRequest
				AppUtils.log("ReviewRequest")
				val packageInfo: PackageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
				val shortVersion: String? = packageInfo.versionName
				val prefs: SharedPreferences = reviewRequest.preferences
				// A missing or empty stored version becomes "n/a", which differs from a real
				// versionName, so the first run resets the counters.
				var reviewVersion: String = prefs.getString("ReviewRequest.AppVersion", "") as String
				if (reviewVersion == "") {
					reviewVersion = "n/a"
				}
				AppUtils.log("shortVersion: $shortVersion")
				AppUtils.log("reviewVersion: $reviewVersion")

				// A version change restarts tracking: launches at 1, events and request counter at
				// 0, all rating flags false.
				if (reviewVersion != shortVersion) {
					// New version has been installed
					// Re-set variables for the new app version
					val ver: PackageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
					val latestVersion = ver.versionName
					val editor: SharedPreferences.Editor = reviewRequest.preferencesEditor
					editor.putInt("ReviewRequest.VersionLaunches", 1)
					editor.putInt("ReviewRequest.VersionEvents", 0)
					editor.putString("ReviewRequest.AppVersion", latestVersion)
					editor.putInt("ReviewRequest.RequestCounter", 0)
					editor.putBoolean("ReviewRequest.DidRateVersion", false)
					editor.putBoolean("ReviewRequest.RemindLater", false)
					editor.putBoolean("ReviewRequest.DeclinedToRate", false)
					// commit() finishes the write before returning, unlike apply().
					editor.commit() // force commit
				}
				// Get variables of current version
				val versionLaunches: Int = prefs.getInt("ReviewRequest.VersionLaunches", 0)
				val didRateVersion: Boolean = prefs.getBoolean("ReviewRequest.DidRateVersion", false)
				val declinedToRate: Boolean = prefs.getBoolean("ReviewRequest.DeclinedToRate", false)

				AppUtils.log("ReviewRequest.VersionLaunches: $versionLaunches")
				AppUtils.log("ReviewRequest.ShouldShowRequest: " + reviewRequest.enabled)
				AppUtils.log("ReviewRequest.DidRateVersion: $didRateVersion")
				AppUtils.log("ReviewRequest.DeclinedToRate: $declinedToRate")

				//  Request to give a review:

				if (!didRateVersion && !declinedToRate && versionLaunches >= reviewRequest.counter
						&& reviewRequest.enabled) {
					// Requests are disabled before the dialog is built, so this path cannot show a
					// second one until enabled is set again.
					reviewRequest.enabled = false
					AppUtils.log("ReviewRequest")
					reviewRequest.context = activity
					val requestActivity = reviewRequest.context as Activity

					// Show request to give feedback
					val dialog2 = AlertDialog2(requestActivity, "Your Feedback",
							"How do you like ActivityTracker? Your feedback is greatly appreciated!",
							AlertType.ReviewRequest)
					dialog2.addButton("Send feedback", DialogButtonAction(reviewRequest, 1, dialog2, activity))
					dialog2.addButton("Remind me later", ReviewRequestAction(reviewRequest, dialog2, 0))
					dialog2.addButton("Don't show again", ReviewRequestAction(reviewRequest, dialog2, 1))
					// A dialog is not shown for an activity that is already finishing.
					if (!activity.isFinishing) {
						dialog2.show()
					}
				}
			}

			/* Library-only branches, out of the build (README).
			15 -> {
				val systemService = target as JobInfoSchedulerService
				val jobParams = arg as JobParameters
				com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService.a(
						systemService,
						jobParams
				)
			}

			16 -> {
				val removalListenerActivity = target as RemovalListener<Any?, Any?>
				val purgedElement: RemovalNotification<Any?, Any?> = arg as RemovalNotification<Any?, Any?>
				com.google.common.cache.RemovalListeners.a(removalListenerActivity, purgedElement)
			}

			17 -> {
				val listenerActivity = this.target as DeviceCacheManager
				val context = arg as Context
				com.google.firebase.perf.config.DeviceCacheManager.a(listenerActivity, context)
			}

			else -> {
				// Every taskType not matched above, including 3, ends up here.
				val appStartTrace = this.target as AppStartTrace
				val appStartTraceMetric = arg as TraceMetric.Builder
				com.google.firebase.perf.metrics.AppStartTrace.b(appStartTrace, appStartTraceMetric)
			}
			*/

		}
	}
}
