package drive

import app.billing.BillingCallback
import app.billing2.BillingManager
import app.ui2.AlertDialog2
import app.ui2.BaseAdActivity
import app.ui2.ConsentFormListener
import android.content.ClipData
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.core.view.c0_2
import com.android.billingclient.api.Purchase
import com.seldara.ActivityTracker.Engine.GoogleFit
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import util.AppUtils

// Shared callback object; [kind] selects which call on [target] a callback makes.
class DispatchAdapter(
    val target: Any,
    val kind: Int
) : OnCompleteListener<Any?>,
    E.d_2,
    R0.m_2,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    SynchronizationGuard.CriticalSection<Any?>,
    J.A_2,
    CanvasCompat.CanvasOperation,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    Transformer<Any?, Any?> {

    override fun perform(v: View, e: J.s_2): Boolean =
        BottomSheetDragHandleView.c(target as BottomSheetDragHandleView, v)

    /**
     * Runs after consent info has updated; the form is loaded and shown only if consent is still
     * required.
     */
    override fun onConsentInfoUpdateSuccess() {
        val activity = target as BaseAdActivity
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentFormListener(activity))
    }

    override fun a() {
        (target as androidx.fragment.app.w0_2).a()
    }

    /**
     * Kinds 14 and 15 each cast target to their own type; any other kind treats target as a Task,
     * so target must match kind or the cast fails.
     */
    override fun then(task: Task<Any?>): Any? = when (kind) {
        14 -> SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
        15 -> Utils.b(target as CountDownLatch, task)
        else -> FirebaseRemoteConfig.d(target as Task<*>, task)
    }

    override fun then(container: Any?): Task<Any?> =
        ConfigFetchHandler.b(target as ConfigFetchHandler.FetchResponse, container as ConfigContainer)

    override fun handle(provider: Provider<Any?>) {
        // Only kind 12 goes to the native-component proxy; every other kind needs a
        // CrashlyticsRemoteConfigListener target.
        when (kind) {
            12 -> CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
        }
    }

    /**
     * Kinds 5 to 7 each cast target to a different type; every other kind is handled as a
     * WorkInitializer.
     */
    override fun execute(): Any? = when (kind) {
        7 -> Uploader.c(target as Uploader)
        6 -> (target as ClientHealthMetricsStore).loadClientMetrics()
        5 -> (target as EventStore).cleanUp()
        else -> WorkInitializer.a(target as WorkInitializer)
    }

    override fun apply(event: Any?): Any? =
        EventGDTLogger.a(target as EventGDTLogger, event as SessionEvent)

    fun commitImage(
        inputContentInfo: app.tasks.U_2,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val view = target as View
        var extras = opts
        // Bit 0x1 in flags asks for permission to be requested before inserting, and is honoured
        // only from API 25.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1 &&
            (flags and 0x1) != 0
        ) {
            // If the permission request throws, the content is rejected with false rather than
            // inserted without access.
            try {
                (inputContentInfo.b as N.g_2).b()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val parcelable = (inputContentInfo.b as N.g_2).d() as Parcelable?
            extras = if (opts == null) Bundle() else Bundle(opts)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val clip = ClipData(
            (inputContentInfo.b as N.g_2).getDescription(),
            ClipData.Item((inputContentInfo.b as N.g_2).a())
        )
        // API 31 and later use a different builder; both get the same clip and source value.
        val builder: androidx.core.view.d_2 = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            androidx.core.view.c_2(clip, 2)
        } else {
            androidx.core.view.e_2(clip, 2)
        }
        builder.b((inputContentInfo.b as N.g_2).c())
        builder.setExtras(extras)
        // Returns true only when the view consumed all of the content, leaving no remainder.
        return c0_2.j(view, builder.build()) == null
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Allows one retry: while state is 0 the operation restarts and state rises to 1; any
            // later completion shows the dialog instead.
            0 -> {
                val c = target as DriveSyncHelper
                if (c.state >= 1) {
                    c.progressDialog.apply {
                        setMessage(c.fragment.resources.getString(2131886243))
                        addButton(c.fragment.resources.getString(2131886235), UnitLambda.ARITY_0)
                        show()
                    }
                } else {
                    c.startOperation(c.operation)
                    c.state++
                }
            }
            else -> {
                // Same one-retry rule as kind 0, counted by retryCount, with permissions checked
                // again.
                val g = target as GoogleFit
                if (g.retryCount >= 1) {
                    AlertDialog2(g, g.resources.getString(2131886327), g.resources.getString(2131886243)).apply {
                        addButton(g.resources.getString(2131886235)) {
                            // The button closes this activity and starts it again with the same
                            // intent.
                            g.finish()
                            g.startActivity(g.intent)
                        }
                        show()
                    }
                } else {
                    g.checkPermissions()
                    g.retryCount++
                }
            }
        }
    }

    /**
     * Purchases are only logged and scanned for the lifetime product; a subscription query runs
     * only if none is found.
     */
    override fun b(billingResult: R0.f_2, purchases: List<*>) {
        @Suppress("UNCHECKED_CAST")
        val q = target as Ref.ObjectRef<R0.q_2>
        @Suppress("UNCHECKED_CAST")
        for (purchase in purchases as List<Purchase>) {
            val time = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(purchase.c.optLong("purchaseTime")),
                ZoneId.systemDefault()
            )
            for (s in purchase.a()) {
                AppUtils.log("$s @ $time & state: ${purchase.b()}")
                if (s == "activitytracker.unlock_pro") {
                    AppUtils.log("PRO Lifetime was found.")
                    // This method only ever sets the flag to true, so a lifetime purchase found
                    // earlier still skips the subscription query.
                    BillingManager.proOverride = true
                }
            }
        }
        if (!BillingManager.proOverride) {
            // The new query is kept in q.element so the caller's shared reference sees it.
            q.element = R0.q_2().apply { a = "subs" }
            BillingManager.billingClient.c(R0.a(q.element), BillingCallback(11))
        } else {
            BillingManager.applyEntitlement()
        }
    }

    override fun run(canvas: Canvas) {
        // Kind 10 draws through MaskableFrameLayout; any other kind needs a NavigationView target.
        if (kind == 10) {
            MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
        } else {
            NavigationView.a(target as NavigationView, canvas)
        }
    }
}
