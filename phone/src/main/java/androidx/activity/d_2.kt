package androidx.activity

import android.app.Activity
import android.app.Application
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.ui2.BaseAdActivity
/* Out of the build for now: library internals under made-up names, and other screens (README).
import androidx.fragment.app.k0_2
import androidx.lifecycle.K_2
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
*/
import app.ui2.ToggleAction
import app.billing.BillingCallback
import com.seldara.ActivityTracker.Engine.MotionService
import com.seldara.ActivityTracker.Interface.ActivityNavigation
/*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
*/
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
/*
import com.google.firebase.installations.FirebaseInstallations
import compat.ActivityRecreation
import compat.ActivitySupport
import compat.RecreateLifecycleCallbacks
import constraints.ConstraintsChecker
*/
import kotlinx.coroutines.Job
/*
import executors.ExecutorHolder
import futures.StopSignal
import logging.WorkLog
*/
import drive.MotionLifecycleHandler
import drive.SuccessCallbackAdapter
/*
import drive.TimerTaskRunner
*/
import drive.WatchSyncCallbacks
import app.billing2.AppPrefs
import app.tasks.BackgroundTask
/*
import tasks.ExecutorAdapter
import tracking.ConstraintsTracker
*/
import util.AppUtils
/*
import watching.ConstraintWatch
import workmanager.WorkRuntime
*/

/**
 * Each a_2 value runs a different action, and b must have the type that branch casts to. Otherwise
 * run() throws ClassCastException.
 */
class d_2(
    val b: Any,
    val a_2: Int,
) : Runnable {
    override fun run() {
        // Values 3 and 18, and any value above 19, fall to the last branch, which casts b to
        // FirebaseInstallations.
        when (a_2) {
            0 -> (b as ComponentActivity).invalidateMenu()
            /* Library-only branches, out of the build (README).
            1 -> {
                // The pending task runs at most once, because b is cleared after it runs.
                val delayed = b as n_2
                val pending = delayed.b
                if (pending != null) {
                    pending.run()
                    delayed.b = null
                }
            }
            2 -> o_2.a(b as o_2)
            4 -> {
                val activity = b as Activity
                val marker = ActivitySupport.marker
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // From API 28 the plain recreate() is used with no reflection.
                    if (sdk >= 28) {
                        val recreatorClass = ActivityRecreation.loadedClass
                        activity.recreate()
                    } else {
                        val recreatorClass = ActivityRecreation.loadedClass
                        // On API 26 and 27 the activity is relaunched through the reflected method
                        val relaunchNeeded = sdk == 26 || sdk == 27
                        val relaunchMethod = ActivityRecreation.relaunchMethod
                        // The reflected path is tried only when the methods it needs resolved.
                        // Otherwise control falls through to the plain recreate below.
                        if ((!relaunchNeeded || relaunchMethod != null) &&
                            (ActivityRecreation.primaryMethod != null || ActivityRecreation.secondaryMethod != null)
                        ) {
                            run attempt@{
                                val token: Any
                                val receiver: Any
                                val application: Application
                                val callbacks: RecreateLifecycleCallbacks
                                try {
                                    // A null token or receiver, or any throw while reading them,
                                    // leaves this block and reaches the plain recreate.
                                    token = ActivityRecreation.tokenField.get(activity) ?: return@attempt
                                    receiver = ActivityRecreation.receiverField.get(activity) ?: return@attempt
                                    application = activity.application
                                    callbacks = RecreateLifecycleCallbacks(activity)
                                    // The callbacks are registered before the recreate, so they
                                    // see the relaunch that follows.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                } catch (e: Throwable) {
                                    return@attempt
                                }
                                val handler = ActivityRecreation.mainHandler
                                try {
                                    // This is posted to the main handler, so it runs only after
                                    // the current message, which includes the recreate below.
                                    handler.post(androidx.appcompat.widget.j_2(callbacks, token, 2))
                                    try {
                                        if (!relaunchNeeded) {
                                            activity.recreate()
                                        } else {
                                            // The ten arguments must match the reflected method's
                                            // signature. A mismatch throws, and the catch below
                                            // falls back to a plain recreate.
                                            relaunchMethod!!.invoke(
                                                receiver, token, null, null, 0, false, null, null, false, false
                                            )
                                        }
                                    } finally {
                                        // This sits in finally, so the second post is queued even
                                        // when the relaunch throws.
                                        handler.post(androidx.appcompat.widget.j_2(application, callbacks, 3))
                                    }
                                    // Returning skips the fallback, so the activity is not
                                    // recreated twice.
                                    return
                                } catch (e: Throwable) {
                                    // falls back to a plain recreate below
                                }
                            }
                        }
                        // This is reached when reflection was unavailable, failed or found no
                        // token.
                        activity.recreate()
                    }
                }
            }
            5 -> k0_2.a(4, b as ArrayList<*>)
            6 -> Fragment.a(b as Fragment)
            7 -> {
                val svc = b as K_2
                val instance = K_2.j
                if (svc.b == 0) {
                    svc.c = true
                    svc.f.e(androidx.lifecycle.n_2.ON_PAUSE)
                }
                // ON_STOP requires c, which the pause branch sets, so it can follow a pause made
                // in this same call.
                if (svc.a == 0 && svc.c) {
                    svc.f.e(androidx.lifecycle.n_2.ON_STOP)
                    svc.d = true
                }
            }
            8 -> {
                val tracker = b as ConstraintsTracker
                // tracker.lock is taken before trackerState. Other code taking both locks needs
                // the same order to avoid deadlock.
                synchronized(tracker.lock) {
                    tracker.initialState = false
                    val trackerState = tracker.trackerState
                    synchronized(trackerState) {
                        // Every flag is cleared and the state is marked dirty, so the change is
                        // picked up later.
                        trackerState.flags.fill(element = false)
                        trackerState.dirty = true
                    }
                }
            }
            9 -> {
                val worker = b as CoroutineWorker
                // The finish happens only if the future already holds StopSignal.
                if (worker.b.value is StopSignal) {
                    worker.a_2.cancel(null)
                }
            }
            10 -> {
                val cw = b as ConstraintTrackingWorker
                val future = cw.d
                // The work was already stopped, so no delegate is created.
                if (future.value is StopSignal) {
                    return
                }

                val className =
                    cw.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                val log = androidx.work.s_2.d()
                // A missing or empty class name completes the future with n_2 at once.
                if (className == null || className.length == 0) {
                    log.b(WorkLog.TAG, "No worker to delegate to.")
                    future.set(androidx.work.n_2())
                } else {
                    val delegate = cw.workerFactory.a(cw.applicationContext, className, cw.a_2)
                    cw.e = delegate
                    if (delegate == null) {
                        log.a(WorkLog.TAG, "No worker to delegate to.")
                        future.set(androidx.work.n_2())
                    } else {
                        val wm = WorkRuntime.getInstance(cw.applicationContext)
                        val workSpecDao = wm.database.workSpecDao()
                        val workSpecId = cw.getId().toString()
                        val workSpec = workSpecDao.getWorkSpec(workSpecId)
                        // A work spec that has been removed completes the future with n_2 and
                        // skips constraint tracking.
                        if (workSpec == null) {
                            future.set(androidx.work.n_2())
                        } else {
                            val trackers = wm.trackers
                            val workConstraintsTracker = ConstraintsChecker(trackers)
                            val serialTaskExecutor = wm.workTaskExecutor as ExecutorHolder
                            val taskExecutor = serialTaskExecutor.taskCoroutineDispatcher
                            val controller = ConstraintWatch.listen(workConstraintsTracker, workSpec, taskExecutor, cw)
                            val completion = d_2(controller, 11)
                            // The listener is attached before the future is set, so the controller
                            // is finished whatever result the future ends with.
                            future.addListener(completion, ExecutorAdapter(1))
                            if (!workConstraintsTracker.areConstraintsMet(workSpec)) {
                                log.a(WorkLog.TAG, "Constraints not met for delegate $className. Requesting retry.")
                                // As the log says, unmet constraints request a retry through o_2.
                                future.set(androidx.work.o_2())
                            } else {
                                log.a(WorkLog.TAG, "Constraints met for delegate $className")
                                try {
                                    val startWork = cw.e!!.startWork()
                                    startWork.addListener(BackgroundTask(12, cw, startWork), cw.backgroundExecutor)
                                } catch (e: Throwable) {
                                    val tag = WorkLog.TAG
                                    val msg = "Delegated worker $className threw exception in startWork."
                                    // The stack trace is logged only when the logger level is at
                                    // most 3, which is Log.DEBUG.
                                    if (log.a <= 3) {
                                        Log.d(tag, msg, e)
                                    }
                                    // The result is chosen under the cw.b lock. When cw.c is set
                                    // the future gets o_2 (retry), otherwise n_2.
                                    synchronized(cw.b) {
                                        if (cw.c) {
                                            log.a(tag, "Constraints were unmet, Retrying.")
                                            cw.d.set(androidx.work.o_2())
                                        } else {
                                            cw.d.set(androidx.work.n_2())
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            */
            11 -> (b as Job).cancel(null)
            12 -> {
                val svc = b as MotionService
                val fitnessData = MotionService.foregroundStarted
                // TimeStamp changes on every call, so each put differs from the stored item. Data
                // layer listeners are notified only on changes.
                val putDataReq = PutDataMapRequest.create("/settings")
                val map = putDataReq.dataMap
                map.putLong("TimeStamp", System.currentTimeMillis())
                map.putInt("TargetWeeklySteps", AppPrefs.targetWeeklySteps)
                map.putInt("WeeklyCaloriesTarget", AppPrefs.weeklyCaloriesTarget)
                map.putFloat("WeeklyDistanceTarget", AppPrefs.weeklyDistanceTarget)
                map.putInt("MainMetric", AppPrefs.mainMetric)
                map.putBoolean("MetricSystem", AppPrefs.metricSystem)
                map.putInt("UserSex", AppPrefs.userSex)
                map.putFloat("UserWeight", AppPrefs.userWeight)
                map.putFloat("UserHeight", AppPrefs.userHeight)
                map.putFloat("UserStepLength", AppPrefs.userStepLength)
                map.putBoolean("ProVersion", AppPrefs.proVersion)
                val req = putDataReq.asPutDataRequest()
                // An urgent request is sent right away instead of being batched by the data layer.
                req.setUrgent()
                val putTask = Wearable.getDataClient(svc).putDataItem(req)
                putTask.addOnSuccessListener(SuccessCallbackAdapter(3, WatchSyncCallbacks.UPDATE_SETTINGS_ACK))
                putTask.addOnCanceledListener(BillingCallback(13))
            }
            13 -> {
                val view = b as RelativeLayout
                val parent = view.parent
                (parent as ViewGroup).removeView(view)
            }
            14 -> {
                val view = b as ActivityNavigation
                // A finishing activity is not navigated from.
                if (!view.isFinishing) {
                    AppUtils.showImportDialog(view, null, null, ToggleAction.ACTION_0, 7)
                }
            }
            15 -> {
                val handler = b as MotionLifecycleHandler
                val mode = MotionLifecycleHandler.DEFAULT_MODE
                // The handler's target must be a BaseAdActivity, otherwise the cast throws.
                val activity = handler.target as BaseAdActivity
                activity.showBannerAd()
            }
            /* 16 and 17 are library-only.
            16 -> WorkInitializer.b(b as WorkInitializer)
            17 -> CarouselLayoutManager.d(b as CarouselLayoutManager)
            */
            19 -> (b as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            /* Library-only.
            else -> FirebaseInstallations.d(b as FirebaseInstallations)
            */
        }
    }
}
