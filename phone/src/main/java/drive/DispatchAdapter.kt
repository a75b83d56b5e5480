package drive

import app.billing.BillingCallback
import app.billing2.BillingManager
import app.ui2.AlertDialog2
import app.ui2.BaseAdActivity
import app.ui2.ConsentFormListener
import com.android.billingclient.api.BillingResult
/* Left out of the build (see README):
import android.content.ClipData
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.core.view.c0_2
*/
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.seldara.ActivityTracker.Engine.GoogleFit
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
/* Left out of the build (see README):
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
*/
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
/* Left out of the build (see README):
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
*/
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.jvm.internal.Ref
import util.AppUtils

// Shared callback object; [kind] selects which call on [target] a callback makes.
class DispatchAdapter(
    val target: Any,
    val kind: Int
) : OnCompleteListener<Any?>, PurchasesResponseListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {
/* Left out of the build (see README):
) :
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
*/

    /**
     * Runs after consent info has updated; the form is loaded and shown only if consent is still
     * required.
     */
    override fun onConsentInfoUpdateSuccess() {
        val activity = target as BaseAdActivity
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentFormListener(activity))
    }
    /* Left out of the build (see README):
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

    */

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Allows one retry: while state is 0 the operation restarts and state rises to 1; any
            // later completion shows the dialog instead.
            0 -> {
                val c = target as DriveSyncHelper
                if (c.state >= 1) {
                    c.progressAlert.apply {
                        setMessage(c.fragment.resources.getString(2131886243))
                        addButton(c.fragment.resources.getString(2131886235), UnitLambda.ARITY_0)
                        show()
                    }
                } else {
                    c.startOperation(c.operation!!)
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
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        @Suppress("UNCHECKED_CAST")
        val q = target as Ref.ObjectRef<QueryPurchasesParams.Builder>
        for (purchase in purchases) {
            val time = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(purchase.purchaseTime),
                ZoneId.systemDefault()
            )
            for (s in purchase.products) {
                AppUtils.log("$s @ $time & state: ${purchase.purchaseState}")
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
            q.element = QueryPurchasesParams.newBuilder().apply { setProductType("subs") }
            BillingManager.billingClient.queryPurchasesAsync(q.element.build(), BillingCallback(11))
        } else {
            BillingManager.applyEntitlement()
        }
    }
    /* Left out of the build (see README):

    override fun run(canvas: Canvas) {
        // Kind 10 draws through MaskableFrameLayout; any other kind needs a NavigationView target.
        if (kind == 10) {
            MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
        } else {
            NavigationView.a(target as NavigationView, canvas)
        }
    }
    */
}
