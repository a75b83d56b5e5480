/*
 * Holds the shared Play Billing client and host activity, reacts to billing setup and purchase
 * updates, and turns the result into stored PRO preferences. A successful setup clears `purchased`
 * and starts async queries for in-app purchases and the yearly subscription's details. A purchase
 * update marks `purchased`, applies the entitlement, shows a dialog and acknowledges the purchase
 * if needed. `billingClient` and `activity` are lateinit and must be assigned before any of these
 * callbacks or `applyEntitlement` run, or access throws `UninitializedPropertyAccessException`.
 */
package app.billing2

import app.billing.BillingCallback
import app.ui2.AlertDialog2
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import drive.DispatchAdapter
import com.seldara.ActivityTracker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import util.AppUtils

object BillingManager: BillingClientStateListener, PurchasesUpdatedListener {
    lateinit var billingClient: BillingClient
    lateinit var activity: AppCompatActivity
    /**
     * When true, `applyEntitlement` grants PRO even without a purchase. Nothing in this object
     * sets it.
     */
    var proOverride = false
    /**
     * Reset to false on each successful setup and set true only by `onPurchasesUpdated` here.
     */
    var purchased = false

    init {
        AppUtils.log("Transactions")
    }

    fun applyEntitlement() {
        if (proOverride || purchased) {
            AppUtils.log("Enabling the PRO version.")
            AppPrefs.setProVersion(true)
            AppPrefs.spareBool3 = true
            activity.runOnUiThread(ActionRunnable(0))
        } else {
            AppUtils.log("Free version.")
            // The downgrade runs only when PRO was stored as on, so repeated calls for a free user
            // leave that user's settings alone.
            if (AppPrefs.proVersion) {
                AppPrefs.setProVersion(false)
                // Resets the main metric, accent colour, notifications, widget stats and widget
                // transparency to fixed values.
                AppPrefs.setMainMetric(0)
                AppPrefs.setColorAccent(3)
                AppPrefs.setDailyProgressNotification(false)
                AppPrefs.setWeeklyOverviewNotification(false)
                AppPrefs.setTodayWidgetLeftStat(0)
                AppPrefs.setTodayWidgetRightStat(1)
                AppPrefs.setTodayWidgetTransLevel(4)
                AppPrefs.setMainNotifLeftStat(0)
                AppPrefs.setMainNotifRightStat(1)
                AppPrefs.spareBool3 = false
                activity.runOnUiThread(ActionRunnable(1))
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        AppUtils.log("Transactions")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        AppUtils.log("Transactions")
        // A non-zero code (not OK) ends setup handling and leaves `purchased` and the stored PRO
        // flag unchanged.
        if (billingResult.responseCode != 0) {
            return
        }
        AppUtils.log("BillingResponseCode.Ok")
        purchased = false
        // The builder sits in a `Ref` holder, and that same holder is passed to `DispatchAdapter`
        // along with the built query.
        val query = Ref.ObjectRef<QueryPurchasesParams.Builder>()
        query.element = QueryPurchasesParams.newBuilder().apply {
            setProductType("inapp")
        }
        billingClient.queryPurchasesAsync(query.element.build(), DispatchAdapter(query, 0))
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().apply {
                setProductList(
                    QueryProductDetailsParams.Product.newBuilder().apply {
                        setProductId("activitytracker.pro_yearly")
                        setProductType("subs")
                    }.build().let { listOf(it) }
                )
            }.build(), BillingCallback(9))
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        AppUtils.log("Transactions")
        // A null list or a non-OK code skips every purchase. Code 1 (user canceled) is logged by
        // name and any other code by number.
        if (list != null && billingResult.responseCode == 0) {
            for (purchase in list) {
                AppUtils.log("JSON: $purchase")
                // State 1 is PURCHASED. Pending or unspecified purchases are only logged.
                if (purchase.purchaseState == 1) {
                    AppUtils.log("Purchase.PurchaseState.PURCHASED")
                    purchased = true
                    // Runs once for each purchased entry, so a list with two purchased items
                    // applies the entitlement twice and shows two dialogs.
                    applyEntitlement()
                    val concreteActivity = activity
                    val alertDialog = AlertDialog2(
                        concreteActivity,
                        "ActivityTracker PRO",
                        concreteActivity.resources.getString(R.string.review_new_key_saved_text))
                    alertDialog.addButton("OK", NoOpAction.altInstance)
                    alertDialog.show()
                    val json = JSONObject(purchase.originalJson)
                    // A missing `acknowledged` key counts as already acknowledged, so only an
                    // explicit false starts acknowledgment.
                    if (!json.optBoolean("acknowledged", true)) {
                        val params = AcknowledgePurchaseParams.newBuilder()
                        // Falls back from the `token` key to `purchaseToken`, and yields an empty
                        // token if neither exists.
                        params.setPurchaseToken(json.optString("token", json.optString("purchaseToken")))
                        // Launched on Main in a new scope that no lifecycle owns. The logger moves
                        // the billing call to IO itself.
                        CoroutineScope(Dispatchers.Main).launch { acknowledgePurchaseLogger(params.build()) }
                    }
                }
            }
        } else {
            AppUtils.log(if (billingResult.responseCode == 1) "BillingResponseCode.USER_CANCELED" else "BillingResponseCode: ${billingResult.responseCode}")
        }
    }
}
